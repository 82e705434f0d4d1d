package com.pelrizo.support.adp.reward2

import com.pelrizo.support.adp.reward.RewardLoadConfig

/**
 * The reward load settings in use. A null config, or a null value in it, falls back to the
 * default beside that value.
 */
object AdpConfig {
    var ttConcurrent = 3
        private set
    var gtConcurrent = 3
        private set
    var ksConcurrent = 3
        private set
    var bdConcurrent = 3
        private set
    var adKeyConcurrent = 3
        private set

    /** In seconds. */
    var rewardCacheTimeOut = 1800L
        private set
    var baseCacheNum = 3
        private set
    var samePpCount = 3
        private set
    var revealValueBiddingSt = 0.0
        private set

    fun setConfig(config: RewardLoadConfig?) {
        ttConcurrent = config?.ttConcurrent ?: 3
        gtConcurrent = config?.gtConcurrent ?: 3
        ksConcurrent = config?.ksConcurrent ?: 3
        bdConcurrent = config?.bdConcurrent ?: 3
        adKeyConcurrent = config?.adKeyConcurrent ?: 3
        rewardCacheTimeOut = config?.rewardCacheTimeOut ?: 1800L
        baseCacheNum = config?.baseCacheNum ?: 3
        samePpCount = config?.samePpCount ?: 3
        revealValueBiddingSt = config?.revealValueBiddingSt ?: 0.0
    }
}
