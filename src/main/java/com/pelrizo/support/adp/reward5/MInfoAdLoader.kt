/*
 * Fetches ads for a set of ad keys through AdSdkConfig.loadAds and removes any ad whose id falls
 * in a disabled range for its network (Pangolin, GDT, KS or Baidu), as configured in the shared
 * companion filterScope. loadMInfoAd flattens the surviving groups into one AdInfo list.
 * loadRewardAd and loadRewardMInfoAd instead queue each surviving ad into a fresh MultiSdkLoader
 * and let it deliver CacheWrapper results. Both reward paths first bump the shared
 * AdCacheTask.loadTaskGroupIndex.
 */
package com.pelrizo.support.adp.reward5

import android.app.Activity
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.load.AdLoadListener
import com.pelrizo.support.ad.base.load.LoadOptions
import com.pelrizo.support.ad.base.model.AdGroup
import com.pelrizo.support.ad.baidu.info.BaiduAdInfo
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.ad.base.price.AdPriceHelper
import com.pelrizo.support.adp.reward.FilterScope
import com.pelrizo.support.adp.reward2.AdCacheTask
import com.pelrizo.support.adp.reward2.model.CacheWrapper

class MInfoAdLoader {

    // Only groups backed by an ArrayList are filtered in place.
    private fun filterDisable(ad: MutableList<AdGroup>) {
        for (adGroup in ad) {
            // A group whose list is null also fails the cast and is skipped.
            val list = adGroup.list as? ArrayList ?: continue
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (isContainFilterValue(iterator.next())) iterator.remove()
            }
        }
    }

    /**
     * Unlike filterDisable, this removes entries from the caller's list itself, so the caller sees
     * the shorter list afterwards.
     */
    private fun filterMInfoAdDisable(ad: MutableList<AdInfo>) {
        val iterator = ad.iterator()
        while (iterator.hasNext()) {
            if (isContainFilterValue(iterator.next())) iterator.remove()
        }
    }

    // An ad is filtered when its id falls in one of the disabled ranges of its network.
    private fun isContainFilterValue(ad: AdInfo): Boolean {
        val adId = ad.adId
        // A null or blank id is never filtered, whatever ranges are configured.
        if (adId.isNullOrBlank()) return false
        if (ad is PangolinAdInfo) {
            val filterDisable = filterScope?.disableKeys
            // The == true check turns every missing piece into false: no filterScope, no
            // disableKeys or no tt list. An empty tt list also gives false, because any on an
            // empty list is false. The ad is dropped if any one range entry matches its id under
            // AdPriceHelper.inRange with that entry's min and max.
            if (filterDisable?.tt?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                return true
            }
        } else if (ad is GdtAdInfo) {
            val filterDisable = filterScope?.disableKeys
            if (filterDisable?.gt?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                return true
            }
        } else if (ad is KsAdInfo) {
            val filterDisable = filterScope?.disableKeys
            if (filterDisable?.ks?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                return true
            }
        } else if (ad is BaiduAdInfo) {
            val filterDisable = filterScope?.disableKeys
            if (filterDisable?.bd?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                return true
            }
        }
        // Ads of any other AdInfo subtype are never filtered.
        return false
    }

    /**
     * Empty and failed loads both report an empty list, so the caller cannot tell them apart from
     * a load whose ads were all filtered out.
     */
    fun loadMInfoAd(adKey: List<String>, result: (List<AdInfo>) -> Unit) {
        val mInfoAdList = ArrayList<AdInfo>()
        AdSdkConfig.loadAds(adKey.toTypedArray(), object : AdLoadListener {
            override fun onLoadEmpty() {
                result.invoke(ArrayList())
            }

            override fun onLoadFailed(ids: Array<out String>, message: String?, error: Throwable?) {
                result.invoke(ArrayList())
            }

            override fun onLoadSuccessful(ad: MutableList<AdGroup>) {
                filterDisable(ad)
                // Both branches hand back mInfoAdList. The list is empty if there are no groups,
                // or if the groups have only null or fully filtered lists.
                if (ad.isNotEmpty()) {
                    for (adGroup in ad) {
                        val list = adGroup.list ?: continue
                        mInfoAdList.addAll(list)
                    }
                    result.invoke(mInfoAdList)
                } else result.invoke(mInfoAdList)
            }
        }, LoadOptions.DEFAULT)
    }

    fun loadRewardAd(activity: Activity, adKey: List<String>, result: (List<CacheWrapper>) -> Unit) {
        // The counter is raised before the load starts, so it also advances for loads that come
        // back empty or fail.
        AdCacheTask.loadTaskGroupIndex += 1
        // Each call gets its own loader. Every ad must be queued with putMInfoAd before
        // startLoadSdk is called, which then owns delivering the result.
        val sdkMultiOperator = MultiSdkLoader()
        AdSdkConfig.loadAds(adKey.toTypedArray(), object : AdLoadListener {
            override fun onLoadEmpty() {
                result.invoke(ArrayList())
            }

            override fun onLoadFailed(ids: Array<out String>, message: String?, error: Throwable?) {
                result.invoke(ArrayList())
            }

            override fun onLoadSuccessful(ad: MutableList<AdGroup>) {
                filterDisable(ad)
                if (ad.isNotEmpty()) {
                    for (adGroup in ad) {
                        val list = adGroup.list ?: continue
                        for (adInfo in list) {
                            sdkMultiOperator.putMInfoAd(adInfo)
                        }
                    }
                    sdkMultiOperator.startLoadSdk(activity, result)
                } else result.invoke(ArrayList())
            }
        }, LoadOptions.DEFAULT)
    }

    /**
     * Skips the network fetch and feeds already-loaded ads straight into a new MultiSdkLoader,
     * after filtering adInfoList in place.
     */
    fun loadRewardMInfoAd(activity: Activity, adInfoList: MutableList<AdInfo>, result: (List<CacheWrapper>) -> Unit) {
        AdCacheTask.loadTaskGroupIndex += 1
        val sdkMultiOperator = MultiSdkLoader()
        filterMInfoAdDisable(adInfoList)
        for (adInfo in adInfoList) {
            sdkMultiOperator.putMInfoAd(adInfo)
        }
        sdkMultiOperator.startLoadSdk(activity, result)
    }

    companion object {
        /**
         * Shared by every loader instance. While it is null, nothing is filtered on any path.
         */
        var filterScope: FilterScope? = null

        /**
         * Applies the same per-network range check as isContainFilterValue, so code outside this
         * class can test an ad against filterScope.
         */
        fun containFilterValue(ad: AdInfo): Boolean {
            val adId = ad.adId
            if (adId.isNullOrBlank()) return false
            if (ad is PangolinAdInfo) {
                val filterDisable = filterScope?.disableKeys
                if (filterDisable?.tt?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                    return true
                }
            } else if (ad is GdtAdInfo) {
                val filterDisable = filterScope?.disableKeys
                if (filterDisable?.gt?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                    return true
                }
            } else if (ad is KsAdInfo) {
                val filterDisable = filterScope?.disableKeys
                if (filterDisable?.ks?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                    return true
                }
            } else if (ad is BaiduAdInfo) {
                val filterDisable = filterScope?.disableKeys
                if (filterDisable?.bd?.any { AdPriceHelper.inRange(adId, it.min, it.max) } == true) {
                    return true
                }
            }
            return false
        }
    }

}
