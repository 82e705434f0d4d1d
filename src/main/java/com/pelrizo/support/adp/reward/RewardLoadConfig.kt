package com.pelrizo.support.adp.reward

/**
 * 激励广告 相关的配置项
 * @param ttConcurrent           穿山甲最大加载广告并发数
 * @param gtConcurrent           广点通最大加载广告并发数
 * @param ksConcurrent           快手最大加载广告并发数
 * @param bdConcurrent           百度最大加载广告并发数
 * @param adKeyConcurrent        同个adkey 最大加载广告并发数
 * @param rewardCacheTimeOut     激励广告 缓存过期时长
 * @param baseCacheNum           基础缓存数量
 * @param samePpCount            最大相同品牌缓存数
 * @param revealValueBiddingSt   激励广告竞价 低价阈值
 *
 **/
data class RewardLoadConfig(

    val ttConcurrent: Int?,
    val gtConcurrent: Int?,
    val ksConcurrent: Int?,
    val bdConcurrent: Int?,
    val adKeyConcurrent: Int?,

    val rewardCacheTimeOut: Long?,
    val baseCacheNum: Int?,

    val samePpCount: Int?,

    val revealValueBiddingSt: Double?,


    val limitConcurrent: Int? = null

)
