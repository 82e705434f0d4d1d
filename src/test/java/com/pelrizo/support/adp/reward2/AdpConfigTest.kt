/*
 * Checks that AdpConfig.setConfig fills each null value with its default, and fills every value
 * with its default when the config itself is null.
 */
package com.pelrizo.support.adp.reward2

import com.pelrizo.support.adp.reward.RewardLoadConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class AdpConfigTest {

    @Test
    fun aNullValueOrConfigFallsBackToTheDefault() {
        // tt 5 and baseCacheNum 7 are kept, while gt and the time out fall back to 3 and 1800.
        AdpConfig.setConfig(RewardLoadConfig(5, null, null, null, null, null, 7, null, null))
        assertEquals(listOf(5, 3, 7), listOf(AdpConfig.ttConcurrent, AdpConfig.gtConcurrent, AdpConfig.baseCacheNum))
        assertEquals(1800L, AdpConfig.rewardCacheTimeOut)

        AdpConfig.setConfig(null)
        assertEquals(listOf(3, 3), listOf(AdpConfig.ttConcurrent, AdpConfig.baseCacheNum))
        assertEquals(0.0, AdpConfig.revealValueBiddingSt, 0.0)
    }
}
