/*
 * Runs MultiSdkLoader in rounds: ads go in through putMInfoAd, and startLoadSdk gets a callback
 * that stores the final list. The wrappers finish each load on a later main-looper task, so
 * stepping the looper shows the state between rounds.
 */
package com.pelrizo.support.adp.reward5

import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.HostTest
import com.pelrizo.support.adp.reward2.RewardAdManager
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MultiSdkLoaderTest : HostTest() {
    private val loader = MultiSdkLoader()
    /**
     * Stays null until the callback of startLoadSdk fires.
     */
    private var result: List<CacheWrapper>? = null

    private fun start(vararg infos: AdInfo) {
        infos.forEach(loader::putMInfoAd)
        loader.startLoadSdk(activity) { result = it }
    }

    @Test
    fun eachRoundLoadsOneBatchPerPlatform() {
        initHost(loadConfig(ttConcurrent = 2, ksConcurrent = 1))
        start(
            PangolinAdInfo("k", "1", "1", fill = fill()), PangolinAdInfo("k", "2", "2", fill = fill()),
            PangolinAdInfo("k", "3", "3", fill = fill()), KsAdInfo("k", "4", "4", fill = fill()),
            KsAdInfo("k", "5", "5", fill = fill())
        )

        // Three tasks finish only the first round's loads: adMultiData then holds two lists of one
        // each, and no result has come yet.
        repeat(3) { shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals(listOf(1, 1), loader.adMultiData.values.map { it.size })
        assertNull(result)
        idle()
        // With 2 Pangle and 1 Kuaishou slots per round, round one loads 1, 2 and 4 and round two
        // loads 3 and 5, which gives this order.
        assertEquals(listOf("1", "2", "4", "3", "5"), result!!.map { it.wrapper.adInfo.adId })
    }

    @Test
    fun anAdOfAnUnknownPlatformIsCountedWithoutLoading() {
        start(AdInfo("k", "other", "1", "9"), PangolinAdInfo("k", "2", "2", fill = fill()))
        idle()
        assertEquals(listOf("2"), result!!.map { it.wrapper.adInfo.adId })
    }

    @Test
    fun anAdAlreadyCachedIsReused() {
        val info = PangolinAdInfo("common", "800", "101", fill = fill())
        AdSdkConfig.revealKeys = listOf("reveal", "common")
        AdSdkConfig.adInfos["common"] = listOf(info)
        RewardAdManager.initData(activity)
        idle()

        start(info)

        // The same instance comes back, so a cached ad is reused rather than loaded again.
        assertSame(RewardAdManager.getRewardClientWrapper().single(), result!!.single())
    }
}
