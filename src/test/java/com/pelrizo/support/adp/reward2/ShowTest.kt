/*
 * Tests which cached ad RewardAdManager.show picks and what it reports. Each test builds a scene
 * in AdSdkConfig and runs initData. It then calls show with a RecordingListener and keeps the
 * entry handed to the callback in shown.
 */
package com.pelrizo.support.adp.reward2

import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.config.AdType
import com.pelrizo.support.ad.base.config.RkConfig
import com.pelrizo.support.ad.base.load.bid.AdFailReason
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.adp.HostTest
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ShowTest : HostTest() {
    private val listener = RecordingListener()
    private var shown: CacheWrapper? = null

    private fun show() {
        RewardAdManager.show(activity, listener) { shown = it }
        idle()
    }

    /** Only a reveal key with a real-time ad, and a bid of 9 yuan in the bidding cache. */
    private fun bidScene(biddingSt: Double): GdtAdInfo {
        // biddingSt is the threshold the bid must reach: 9.0 lets it be shown, and 10.0 makes it
        // lose.
        initHost(loadConfig(biddingSt = biddingSt))
        AdSdkConfig.revealKeys = listOf("reveal")
        AdSdkConfig.adInfos["reveal"] = listOf(KsAdInfo("reveal", "400", "401", fill = fill()))
        AdSdkConfig.rk = RkConfig(null, listOf(AdType.REWARD.key))
        val bid = GdtAdInfo(AdType.REWARD.key, "900", "301", fill = fill())
        AdSdkConfig.adInfos[AdType.REWARD.key] = listOf(bid)
        RewardAdManager.initData(activity)
        idle()
        return bid
    }

    @Test
    fun aMatchingSubAdIsShownInPlaceOfItsMain() {
        commonScene()
        AdSdkConfig.rk = RkConfig(listOf("sub"), null)
        AdSdkConfig.adInfos["sub"] = listOf(GdtAdInfo("sub", "800", "201", "m1", fill = fill()))
        RewardAdManager.initData(activity)
        idle()

        // The sub ad 201 matches the Pangle 800 by key m1 and by price, so it is shown instead.
        // Only the sub cache gives up its entry.
        show()

        assertEquals("201", shown!!.wrapper.adInfo.adId)
        assertEquals(listOf("800", "500"), prices(RewardAdManager.getRewardClientWrapper()))
        assertTrue(RewardAdManager.getRewardClientSubWrapper().isEmpty())
    }

    @Test
    fun aClickOnACachedAdIsReportedAsAClick() {
        commonScene()
        RewardAdManager.initData(activity)
        idle()
        show()

        // Firing the click on the shown wrapper's listener must log a CLICK material record and
        // also forward the click to the host.
        shown!!.wrapper.adListener!!.onVideoBarClick()

        assertEquals("material:CLICK_tt_common_101_800", logs.last())
        assertEquals("click", listener.events.last())
    }

    @Test
    fun aBidAtTheThresholdIsShownAndWins() {
        val bid = bidScene(9.0)

        show()

        assertSame(bid, shown!!.wrapper.adInfo)
        assertTrue(bid.won)
    }

    @Test
    fun aBidBelowTheThresholdLosesAndTheRevealKeyLoadsInRealTime() {
        val bid = bidScene(10.0)

        // Below the threshold the bid is reported lost for low price. The reveal key's Kuaishou ad
        // 401 is then loaded on the spot, which is why loaded comes first in the events.
        show()

        assertEquals(AdFailReason.LOW_PRICE, bid.lossReason)
        assertEquals("401", shown!!.wrapper.adInfo.adId)
        assertEquals("reveal", shown!!.adKey)
        assertEquals(listOf("loaded", "show", "complete", "success", "close"), listener.events)
    }

    @Test
    fun withNothingToShowTheHostGetsAnError() {
        RewardAdManager.initData(activity)
        idle()

        // With empty caches and no reveal ad, the listener gets only onError and the callback
        // never runs.
        show()

        assertEquals(listOf("error"), listener.events)
        assertNull(shown)
    }
}
