/*
 * Tests how RewardAdCache fills and filters its entries, both through RewardAdManager and
 * directly. It covers when load rounds stop, how sub ads are matched, and how expired or disabled
 * entries are dropped.
 */
package com.pelrizo.support.adp.reward4

import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.config.RkConfig
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.HostTest
import com.pelrizo.support.adp.reward2.RewardAdManager
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardAdCacheTest : HostTest() {

    /**
     * Sub ads 201 and 203 match the common ads by key and price, while 202 shares m1 but not the
     * price 800.
     */
    private fun subScene() {
        commonScene()
        AdSdkConfig.rk = RkConfig(listOf("sub"), null)
        AdSdkConfig.adInfos["sub"] = listOf(
            GdtAdInfo("sub", "800", "201", "m1", fill = fill()),
            GdtAdInfo("sub", "700", "202", "m1", fill = fill()),
            GdtAdInfo("sub", "500", "203", "m2", fill = fill())
        )
    }

    private fun subIds() = RewardAdManager.getRewardClientSubWrapper().map { it.wrapper.adInfo.adId }

    @Test
    fun roundsStopOnceBaseCacheNumAdsHaveLoaded() {
        // One key per round and a base of 2, so loading stops after k1 and k2, and k3 is never
        // loaded.
        initHost(loadConfig(adKeyConcurrent = 1, baseCacheNum = 2))
        AdSdkConfig.revealKeys = listOf("reveal", "k1", "k2", "k3")
        listOf("k1", "k2", "k3").forEach { AdSdkConfig.adInfos[it] = listOf(PangolinAdInfo(it, "100", it, fill = fill())) }

        RewardAdManager.initData(activity)
        idle()

        assertEquals(listOf("k1", "k2"), RewardAdManager.getRewardClientWrapper().map { it.adKey })
    }

    @Test
    fun subAdsMatchTheirMainAdByKeyAndPrice() {
        subScene()
        RewardAdManager.initData(activity)
        idle()
        assertEquals(listOf("201", "203"), subIds())
    }

    @Test
    fun onlySamePpCountTopAdsLookUpSubAds() {
        // samePpCount 1 lets only the top ad, the 800, look up its sub ad, so 203 for the 500 is
        // left out.
        initHost(loadConfig(samePpCount = 1))
        subScene()
        RewardAdManager.initData(activity)
        idle()
        assertEquals(listOf("201"), subIds())
    }

    @Test
    fun expiredAndDisabledEntriesAreDropped() {
        initHost(loadConfig(timeOut = 10))
        val cache = RewardAdCache(activity)
        val now = System.currentTimeMillis()
        fun entry(price: String, time: Long = now) =
            CacheWrapper(loadedWrapper(PangolinAdInfo("k", price, price, fill = fill())), "k", time)

        // Of the four entries, the 800 is 11 seconds old and past the 10 second time out, and the
        // 900 is disabled. That leaves 700 then 500.
        cache.putWrapper(listOf(entry("500"), entry("800", now - 11_000), entry("900").apply { enable = false }, entry("700")))

        assertEquals(listOf("700", "500"), prices(cache.getRewardWrapper()))
    }
}
