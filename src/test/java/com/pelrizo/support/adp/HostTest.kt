/*
 * Sets the library up as a host app does, for Robolectric tests to extend. Before each test it
 * resets the base SDK's global ad config and id filter and releases the reward caches. It then
 * builds a fresh activity and initialises AdManager with uid user-1 and a listener that appends
 * each uploaded log to logs. Subclasses put ad infos into AdSdkConfig, start loads and call idle
 * so that queued main looper work runs before they assert.
 */
package com.pelrizo.support.adp

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.load.wrapper.AdLoadListener
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper
import com.pelrizo.support.ad.business.AdBusiness
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.callback.RewardListener
import com.pelrizo.support.adp.listener.AdListener
import com.pelrizo.support.adp.reward.RewardLoadConfig
import com.pelrizo.support.adp.reward2.RewardAdManager
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import com.pelrizo.support.adp.reward5.MInfoAdLoader
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A host app as the README sets one up: the stand-in's config, then AdManager.initConfig. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    lateinit var activity: Activity
    val logs = mutableListOf<String>()

    @Before
    fun resetHost() {
        // These globals live for the whole process, so each test clears what earlier ones set;
        // RewardCacheManagerTest expects the lossPrice of 3.
        AdSdkConfig.revealKeys = null
        AdSdkConfig.mediation = null
        AdSdkConfig.rk = null
        AdSdkConfig.adInfos.clear()
        AdSdkConfig.bidConfig.lossPrice = 3
        MInfoAdLoader.filterScope = null
        // Clears caches and pending loads left by the previous test.
        RewardAdManager.onDestory()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        initHost(null)
    }

    fun initHost(config: RewardLoadConfig?) {
        AdManager.initConfig(activity.application, AdManager.AdConfig().apply {
            uid = { "user-1" }
            listener = object : AdListener {
                override fun onAdLog(log: String) {
                    logs += log
                }
            }
        }, config)
    }

    /**
     * Settings that are not named, and the gt and bd concurrency, stay null, so AdpConfig uses its
     * defaults for them.
     */
    fun loadConfig(
        adKeyConcurrent: Int? = null, timeOut: Long? = null, baseCacheNum: Int? = null,
        samePpCount: Int? = null, biddingSt: Double? = null, ttConcurrent: Int? = null, ksConcurrent: Int? = null
    ) = RewardLoadConfig(ttConcurrent, null, ksConcurrent, null, adKeyConcurrent, timeOut, baseCacheNum, samePpCount, biddingSt)

    /**
     * Runs all work already queued on the main looper, where loads and callbacks post, without
     * moving the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ad infos with a fill load in these tests; infos built without a fill do not.
     */
    fun fill(pkg: String? = "com.example.app", type: Int = 4) = AdInfo.Fill(pkg, "$pkg://open", type)

    /** Reveal key "reveal", common key "common" with a Pangle 800 (key m1) and a Kuaishou 500 (key m2). */
    fun commonScene() {
        AdSdkConfig.revealKeys = listOf("reveal", "common")
        AdSdkConfig.adInfos["common"] = listOf(
            PangolinAdInfo("common", "800", "101", "m1", fill = fill()),
            KsAdInfo("common", "500", "102", "m2", fill = fill())
        )
    }

    /**
     * Returns the price points in cache order, which the tests expect to run from the highest
     * price down.
     */
    fun prices(list: List<CacheWrapper>) =
        list.map { it.wrapper.adInfo.pricePoint }

    /** A wrapper that has loaded, as a cache holds one. */
    fun loadedWrapper(info: AdInfo): AdWrapper =
        AdBusiness(activity).createAd(info)!!.also { it.load(AdLoadListener(info) {}); idle() }

    /**
     * Records each callback by name so that tests can compare the order of events.
     */
    class RecordingListener : RewardListener {
        val events = mutableListOf<String>()
        override fun onLoaded(info: AdInfo) { events += "loaded" }
        override fun onShow() { events += "show" }
        override fun onVideoBarClick() { events += "click" }
        override fun onSkippedVideo() { events += "skip" }
        override fun onComplete() { events += "complete" }
        override fun onSuccess() { events += "success" }
        override fun onClose(info: AdInfo) { events += "close" }
        override fun onError(msg: String) { events += "error" }
    }
}
