/*
 * Covers each job a host hands the reward ad library, using the setup from HostTest. A scene is
 * built by putting ad infos into AdSdkConfig. In these tests, keys after reveal in revealKeys fill
 * the ordinary cache, rk names the sub keys and the bidding types, and only infos with a fill
 * load. Each test then drives RewardAdManager, idles the main looper, and reads the caches, logs
 * or listener events.
 */
package com.pelrizo.support.adp

import android.content.pm.PackageInfo
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.config.AdType
import com.pelrizo.support.ad.base.config.RkConfig
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.reward.FilterScope
import com.pelrizo.support.adp.reward.SdkSwitchConfig
import com.pelrizo.support.adp.reward2.AdpConfig
import com.pelrizo.support.adp.reward2.RewardAdManager
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import com.pelrizo.support.adp.reward5.MInfoAdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One test per job that the library offers a host. */
class JobsTest : HostTest() {

    /**
     * Makes the reward key a bidding type with one filled GdtAdInfo, price 900 and id 301, so the
     * bidding cache has an ad.
     */
    private fun biddingScene() {
        AdSdkConfig.rk = RkConfig(null, listOf(AdType.REWARD.key))
        AdSdkConfig.adInfos[AdType.REWARD.key] = listOf(GdtAdInfo(AdType.REWARD.key, "900", "301", fill = fill()))
    }

    @Test
    fun setUpHandsConfigAndUserIdOn() {
        initHost(loadConfig(adKeyConcurrent = 2, baseCacheNum = 4))
        assertEquals(2, AdpConfig.adKeyConcurrent)
        assertEquals(4, AdpConfig.baseCacheNum)
        // The base SDK's userIdProvider returns the uid set by the lambda in initHost.
        assertEquals("user-1", AdSdkConfig.config().userIdProvider().invoke())

        // setRewardLoadConfig replaces every value, so adKeyConcurrent, left null here, falls back
        // to 3.
        AdManager.setRewardLoadConfig(loadConfig(baseCacheNum = 6))
        assertEquals(6, AdpConfig.baseCacheNum)
        assertEquals(3, AdpConfig.adKeyConcurrent)
    }

    @Test
    fun preloadFillsCommonSubAndBiddingCaches() {
        commonScene()
        biddingScene()
        AdSdkConfig.rk = RkConfig(listOf("sub"), listOf(AdType.REWARD.key))
        AdSdkConfig.adInfos["sub"] = listOf(GdtAdInfo("sub", "800", "201", "m1", fill = fill()))
        var called = false

        // initData loads asynchronously: loading has not ended until the looper idles, and by then
        // the callback has run.
        RewardAdManager.initData(activity) { called = true }
        assertFalse(RewardAdManager.isLoadingEnd())
        idle()

        assertTrue(called)
        assertTrue(RewardAdManager.isLoadingEnd())
        // The sub ad 201 is kept because it matches the Pangle 800 by key m1 and by price.
        assertEquals(listOf("800", "500"), prices(RewardAdManager.getRewardClientWrapper()))
        assertEquals(listOf("201"), RewardAdManager.getRewardClientSubWrapper().map { it.wrapper.adInfo.adId })
        assertEquals(listOf("301"), RewardAdManager.getRewardBidWrapper().map { it.wrapper.adInfo.adId })
        // vstr holds the top cached price point, which is the 900 bid because it outprices both
        // common ads.
        assertEquals("900", activity.getSharedPreferences("adp_app_info", 0).getString("vstr", null))
    }

    @Test
    fun preloadOfTheOnlyRevealKeyGoesThroughGroMore() {
        AdSdkConfig.revealKeys = listOf("reveal")
        AdSdkConfig.adInfos["reveal"] = listOf(PangolinAdInfo("reveal", "600", codeId = "code-1", fill = fill()))
        // The request list may already hold entries from earlier tests, so only its growth is
        // checked.
        val requests = TTAdSdk.getMediationManager().preloadRequests
        val before = requests.size

        RewardAdManager.initData(activity)
        idle()

        // A lone reveal key is preloaded through the mediation manager with its code id and the
        // host's uid.
        assertEquals(before + 1, requests.size)
        assertEquals("code-1", requests.last().adSlot.codeId)
        assertEquals("user-1", requests.last().adSlot.userID)

        // With a mediation config set, a second initData sends no new preload request.
        AdSdkConfig.mediation = AdSdkConfig.MediationConfig(AdSdkConfig.GmConfig(""))
        RewardAdManager.initData(activity)
        idle()
        assertEquals(before + 1, requests.size)
    }

    @Test
    fun loadAdRefillsTheEmptiedCache() {
        commonScene()
        val filled = AdSdkConfig.adInfos["common"]!!
        // An info without a fill leaves the cache empty. Restoring the filled infos then shows
        // that loadAd reloads from the current AdSdkConfig.
        AdSdkConfig.adInfos["common"] = listOf(PangolinAdInfo("common", "800", "101"))
        RewardAdManager.initData(activity)
        idle()
        assertTrue(RewardAdManager.getRewardClientWrapper().isEmpty())

        AdSdkConfig.adInfos["common"] = filled
        RewardAdManager.loadAd()
        idle()
        assertEquals(listOf("800", "500"), prices(RewardAdManager.getRewardClientWrapper()))
    }

    @Test
    fun exploreTimerRefillsAfterTheCacheTimeOut() {
        // The explore timer runs loadAd 60 seconds after its last reset, so the filled infos
        // restored below are picked up only by that refill.
        initHost(loadConfig(timeOut = 60))
        commonScene()
        val filled = AdSdkConfig.adInfos["common"]!!
        AdSdkConfig.adInfos["common"] = listOf(PangolinAdInfo("common", "800", "101"))
        RewardAdManager.initData(activity)
        idle()
        AdSdkConfig.adInfos["common"] = filled

        // At 59 seconds nothing has refilled; the last second fires the timer, and idle runs the
        // loads it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(RewardAdManager.getRewardClientWrapper().isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
        assertEquals(listOf("800", "500"), prices(RewardAdManager.getRewardClientWrapper()))
    }

    @Test
    fun showPlaysTheTopAdAndRefillsOnClose() {
        AdSdkConfig.revealKeys = listOf("reveal", "common")
        AdSdkConfig.adInfos["common"] = listOf(PangolinAdInfo("common", "800", "101", fill = fill()))
        RewardAdManager.initData(activity)
        idle()
        val cached = RewardAdManager.getRewardClientWrapper().single()
        val listener = RecordingListener()
        var shown: CacheWrapper? = null

        // The ad plays through within show, so all four events and the callback arrive before show
        // returns.
        RewardAdManager.show(activity, listener) { shown = it }

        assertEquals(listOf("show", "complete", "success", "close"), listener.events)
        assertSame(cached, shown)
        assertSame(cached, RewardAdManager.currentWrapperModel)
        // The shown entry is disabled rather than removed at once. Closing starts a refill that
        // caches a new entry after idle.
        assertFalse(cached.enable)
        idle()
        val refilled = RewardAdManager.getRewardClientWrapper().single()
        assertTrue(refilled !== cached)
    }

    @Test
    fun switchingPlatformsOffDropsTheirCachedAds() {
        commonScene()
        biddingScene()
        RewardAdManager.initData(activity)
        idle()

        // A "1" for tt and gt drops the Pangle 800 and the Gdt bid, and keeps the Kuaishou 500.
        RewardAdManager.filterSDKCache(SdkSwitchConfig("1", "1", null))

        assertEquals(listOf("500"), prices(RewardAdManager.getRewardClientWrapper()))
        assertTrue(RewardAdManager.getRewardBidWrapper().isEmpty())
    }

    @Test
    fun inspectionShowsBothCachesAndTheTopAd() {
        commonScene()
        biddingScene()
        RewardAdManager.initData(activity)
        idle()

        val all = RewardAdManager.getAllCache()
        // getAllCache keys each cache by its label and lists its entries by price.
        assertEquals(listOf("800", "500"), all["常规缓存"]!!.map { it.pricePoint })
        assertEquals(listOf("900"), all["Bidding缓存"]!!.map { it.pricePoint })
        // The top ad is the bid, since 900 beats both common ads.
        assertEquals("301", RewardAdManager.getTopWrapperAdInfo()!!.adId)
    }

    @Test
    fun shownAdTellsItsAppAndWhetherItIsInstalled() {
        AdSdkConfig.revealKeys = listOf("reveal", "common")
        AdSdkConfig.adInfos["common"] = listOf(PangolinAdInfo("common", "800", "101", fill = fill("com.example.game", 5)))
        RewardAdManager.initData(activity)
        idle()
        RewardAdManager.show(activity, RecordingListener()) {}

        // The open info comes from the shown ad's fill, with the type 5 turned into the string
        // "5".
        val open = RewardAdManager.getOpenAdInfo()
        assertEquals("com.example.game", open.pgm)
        assertEquals("com.example.game://open", open.scheme)
        assertEquals("5", open.type)
        assertFalse(RewardAdManager.checkLocalVideoInstall())
        // Installing the package in the shadow package manager flips the install check to true.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game" })
        assertTrue(RewardAdManager.checkLocalVideoInstall())
    }

    @Test
    fun blockedAdIdRangesAreNotLoaded() {
        commonScene()
        // The range applies to tt only. It drops ad 101, yet ks ad 102, which also falls inside
        // 100 to 199, is kept.
        MInfoAdLoader.filterScope = FilterScope(FilterScope.DisableKeys(listOf(FilterScope.IdRange(100, 199)), null, null, null))

        RewardAdManager.initData(activity)
        idle()

        assertEquals(listOf("500"), prices(RewardAdManager.getRewardClientWrapper()))
    }

    @Test
    fun releaseEmptiesTheCachesAndStopsLoads() {
        commonScene()
        RewardAdManager.initData(activity)
        idle()

        RewardAdManager.onDestory()

        assertTrue(RewardAdManager.getRewardClientWrapper().isEmpty())
        assertTrue(RewardAdManager.isLoadingEnd())
        // After release, loadAd posts nothing, so the main looper stays idle.
        RewardAdManager.loadAd()
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun logsReachTheHostListener() {
        commonScene()
        RewardAdManager.initData(activity)
        idle()
        // Load records read group_platform_adKey_adId_price_result, with 1 for a load that
        // succeeded.
        assertTrue(logs.any { it.startsWith("load:") && "_tt_common_101_800_1" in it && "_ks_common_102_500_1" in it })

        RewardAdManager.show(activity, RecordingListener()) {}
        // Show logs carry the platform and price; material logs begin with the action.
        assertTrue("show:tt_800" in logs)
        assertTrue(logs.any { it.startsWith("material:SHOW_tt_common_101") })
    }
}
