/*
 * Holds the reward load settings as global values that the loaders read. setConfig is the only
 * writer, and each call replaces all nine values together.
 */
package com.pelrizo.support.adp.reward2

import com.pelrizo.support.adp.reward.RewardLoadConfig

/**
 * The reward load settings in use. A null config, or a null value in it, falls back to the
 * default beside that value.
 */
object AdpConfig {
    private const val DEFAULT_CONCURRENT = 3
    /**
     * This is in seconds, so 1800 is thirty minutes; AdCacheTask multiplies it by 1000 for its
     * handler delay.
     */
    private const val DEFAULT_CACHE_TIME_OUT = 1800L
    private const val DEFAULT_BASE_CACHE_NUM = 3
    private const val DEFAULT_SAME_PP_COUNT = 3
    private const val DEFAULT_REVEAL_VALUE_BIDDING_ST = 0.0

    var ttConcurrent = DEFAULT_CONCURRENT
        private set
    var gtConcurrent = DEFAULT_CONCURRENT
        private set
    var ksConcurrent = DEFAULT_CONCURRENT
        private set
    var bdConcurrent = DEFAULT_CONCURRENT
        private set
    var adKeyConcurrent = DEFAULT_CONCURRENT
        private set

    /** In seconds. */
    var rewardCacheTimeOut = DEFAULT_CACHE_TIME_OUT
        private set
    var baseCacheNum = DEFAULT_BASE_CACHE_NUM
        private set
    var samePpCount = DEFAULT_SAME_PP_COUNT
        private set
    var revealValueBiddingSt = DEFAULT_REVEAL_VALUE_BIDDING_ST
        private set

    /**
     * Every call overwrites all fields. A later config that sets only baseCacheNum therefore
     * returns the concurrency values to 3 rather than keeping the earlier ones.
     */
    fun setConfig(config: RewardLoadConfig?) {
        ttConcurrent = config?.ttConcurrent ?: DEFAULT_CONCURRENT
        gtConcurrent = config?.gtConcurrent ?: DEFAULT_CONCURRENT
        ksConcurrent = config?.ksConcurrent ?: DEFAULT_CONCURRENT
        bdConcurrent = config?.bdConcurrent ?: DEFAULT_CONCURRENT
        adKeyConcurrent = config?.adKeyConcurrent ?: DEFAULT_CONCURRENT
        rewardCacheTimeOut = config?.rewardCacheTimeOut ?: DEFAULT_CACHE_TIME_OUT
        baseCacheNum = config?.baseCacheNum ?: DEFAULT_BASE_CACHE_NUM
        samePpCount = config?.samePpCount ?: DEFAULT_SAME_PP_COUNT
        revealValueBiddingSt = config?.revealValueBiddingSt ?: DEFAULT_REVEAL_VALUE_BIDDING_ST
    }
}
