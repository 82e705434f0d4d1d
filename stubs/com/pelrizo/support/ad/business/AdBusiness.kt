// Stand-in for the ad mediation base library's business layer: it wraps ad infos of the four
// networks into loadable ads.
package com.pelrizo.support.ad.business

import android.app.Activity
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.pelrizo.support.ad.baidu.info.BaiduAdInfo
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.load.wrapper.AdLoadListener
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.qq.e.ads.rewardvideo.RewardVideoAD

class AdBusiness(private val activity: Activity) {

    /** Null for an ad info of a network that this layer doesn't know. */
    fun createAd(info: AdInfo): AdWrapper? = when (info) {
        is PangolinAdInfo -> AdWrapper(info) { TTRewardVideoAd(it.packageName, it.deepLink, it.interactionType) }
        is GdtAdInfo -> AdWrapper(info) { RewardVideoAD(it.packageName, it.deepLink, it.interactionType) }
        is KsAdInfo -> AdWrapper(info) { KsRewardVideoAd(it.packageName, it.deepLink, it.interactionType) }
        is BaiduAdInfo -> AdWrapper(info) { RewardVideoAd(it.packageName, it.deepLink, it.interactionType) }
        else -> null
    }

    /** Tries the infos in order and calls back with the first that loads, or null. */
    fun loadAds(infos: List<AdInfo>, callback: (AdWrapper?) -> Unit) {
        val info = infos.firstOrNull() ?: return callback(null)
        val wrapper = createAd(info) ?: return loadAds(infos.drop(1), callback)
        wrapper.load(AdLoadListener(info) { ok ->
            if (ok) callback(wrapper) else loadAds(infos.drop(1), callback)
        })
    }
}
