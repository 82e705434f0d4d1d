/*
 * Keeps two price-sorted caches of loaded reward ads: a main list, and a sub list whose ads are
 * matched to main ads by key and parsed price. init or initWithLoadAd stores the ad keys and fills
 * rkMapAdInfo through MInfoAdLoader. loadAd then loads main ads in batches, picks up to
 * AdpConfig.samePpCount high-priced ones, loads their matching sub ads and stores both results.
 * The read paths call filterCache first, which drops wrappers that are invalid, disabled or older
 * than AdpConfig.rewardCacheTimeOut seconds, and the getters hand out the live lists.
 */
package com.pelrizo.support.adp.reward4

import android.app.Activity
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.price.AdPriceHelper
import com.pelrizo.support.adp.recorder.AppInfoRecorder
import com.pelrizo.support.adp.reward2.AdCacheTask
import com.pelrizo.support.adp.reward2.AdpConfig
import com.pelrizo.support.adp.reward2.RewardAdManager
import com.pelrizo.support.adp.reward2.TaskType
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import com.pelrizo.support.adp.reward5.MInfoAdLoader
import java.util.UUID

class RewardAdCache(private val activity: Activity) {
    /**
     * Ad keys set by init and initWithLoadAd; loadAd passes them to ExploreStreamAdKeys to choose
     * which keys to request.
     */
    private val adKeys = mutableListOf<String>()

    private val rewardList: MutableList<CacheWrapper> = mutableListOf()
    private val subRewardList: MutableList<CacheWrapper> = mutableListOf()

    /**
     * Sub ad infos grouped by getSubRkKey, filled from a loader callback, so entries exist only
     * once that callback has run.
     */
    private val rkMapAdInfo = mutableMapOf<String, MutableList<AdInfo>>()
    /**
     * Set to true only when loadAd starts with an empty main list, and cleared when sub loading
     * completes.
     */
    var isLoading = false

    private fun addAllSubRkInfo() {
        AdSdkConfig.getRkConfig()?.rk?.let { list ->
            MInfoAdLoader().loadMInfoAd(list.toList()) { listMInfo ->
                listMInfo.forEach {
                    // Creates the group on first use, so sub ads with the same key and parsed
                    // price end up in one list.
                    if (rkMapAdInfo[getSubRkKey(it)] == null) {
                        rkMapAdInfo[getSubRkKey(it)] = mutableListOf()
                    }
                    rkMapAdInfo[getSubRkKey(it)]?.add(it)
                }
            }
        }
    }
    /**
     * A key k and a pricePoint parsing to p give "k_p"; main and sub ads only match when both
     * parts are equal.
     */
    fun getSubRkKey(minfoAd: AdInfo) = "${minfoAd.key}_${AdPriceHelper.parsePrice(minfoAd.pricePoint)}"

    fun init(adListKey: List<String>) {
        adKeys.clear()
        rkMapAdInfo.clear()
        adKeys.addAll(adListKey)
        addAllSubRkInfo()
    }

    fun initWithLoadAd(adListKey: List<String>, initCallback: () -> Unit) {
        // With no keys, nothing is loaded and the stored keys and sub map keep their previous
        // contents.
        if (adListKey.isEmpty()) {
            initCallback()
            return
        }
        adKeys.clear()
        rkMapAdInfo.clear()
        adKeys.addAll(adListKey)
        addAllSubRkInfo()
        loadAd {
            initCallback()
        }
    }


    fun isCacheFilterEmpty(): Boolean {
        filterCache()
        // True when either list is empty after expiry filtering, not only when both are.
        return rewardList.isEmpty() || subRewardList.isEmpty()
    }

    fun loadAd(callback: (() -> Unit)? = null) {
        if (rewardList.isEmpty()) isLoading = true
        filterCache()
        val newAdKeys =
            ExploreStreamAdKeys(adKeys).getExploreStreamLoadAdKeys(rewardList)
        //重新计时
        AdCacheTask.resetTask(TaskType.Explore)
        multiKeyApply(activity, newAdKeys, mutableListOf()) {
            // Sorts the newly loaded wrappers by parsed price, highest first.
            it.sortWith { o1, o2 ->
                AdPriceHelper.parsePrice(o2.wrapper.adInfo.pricePoint)
                    .compareTo(AdPriceHelper.parsePrice(o1.wrapper.adInfo.pricePoint))
            }
            val newList = mutableListOf<CacheWrapper>()
            // With a cache, only new ads priced strictly above the current top entry are kept;
            // e.g. top 3.0, new prices 5, 4, 3 and samePpCount 2 keep 5 and 4. Without a cache,
            // the first samePpCount sorted ads are taken.
            if(rewardList.isNotEmpty()) {
                it.forEach { wrapper ->
                    if(AdPriceHelper.parsePrice(wrapper.wrapper.adInfo.pricePoint)>AdPriceHelper.parsePrice(rewardList[0].wrapper.adInfo.pricePoint)) {
                        if(newList.size<AdpConfig.samePpCount) {
                            newList.add(wrapper)
                        }
                    }
                }
            }else{
                it.forEach { wrapper ->
                    if(newList.size<AdpConfig.samePpCount) {
                        newList.add(wrapper)
                    }
                }
            }
            subApply(activity,newList) { subWrappers ->
                isLoading = false
                // All loaded wrappers go into the main list; the selection only decides which sub
                // ads are loaded.
                putWrapper(it)
                putSubWrapper(subWrappers)
                callback?.invoke()
                AppInfoRecorder.appVstr(RewardAdManager.getTopWrapperAdInfo()?.pricePoint?:"")
                AdCacheTask.uploadRecordAdLog()
            }
        }
    }


    private fun multiKeyApply(
        activity: Activity,
        keyList: MutableList<String>,
        adList: MutableList<CacheWrapper>,
        result: (adList: MutableList<CacheWrapper>) -> Unit
    ) {
        // Ends the recursion once keys run out, passing on whatever has accumulated so far.
        if (keyList.isEmpty()) {
            result(adList)
            return
        }
        // Requests at most adKeyConcurrent keys per round; subList is a view of keyList.
        val list = if (keyList.size > AdpConfig.adKeyConcurrent) {
            keyList.subList(0, AdpConfig.adKeyConcurrent)
        } else {
            keyList
        }
        MInfoAdLoader().loadRewardAd(activity, list) {
            var count = 0
            // Drops the keys just requested so the next round starts with the following batch;
            // e.g. 7 keys with a limit of 3 go out as 3, 3, then 1.
            val iterator = keyList.iterator()
            while (iterator.hasNext() && count < AdpConfig.adKeyConcurrent) {
                iterator.next()
                iterator.remove()
                count++
            }
            if (it.isNotEmpty()) {
                adList.addAll(it)
            }
            // Stops as soon as baseCacheNum wrappers are collected, even if keys remain.
            if (adList.size >= AdpConfig.baseCacheNum) {
                result(adList)
            } else {
                multiKeyApply(activity, keyList, adList, result)
            }
        }
    }

   

    fun putWrapper(
        list: List<CacheWrapper>
    ) {
        filterCache()
        // Skips wrappers already present by equals, then sorts by price descending so index 0 is
        // the highest priced.
        list.forEach {
            if (!rewardList.contains(it)) {
                rewardList += it
            }
        }
        if (rewardList.size > 1) {
            rewardList.sortWith { o1, o2 ->
                AdPriceHelper.parsePrice(o2.wrapper.adInfo.pricePoint)
                    .compareTo((AdPriceHelper.parsePrice(o1.wrapper.adInfo.pricePoint)))
            }
        }
    }

    fun putSubWrapper(
        list: List<CacheWrapper>
    ) {
        filterCache()
        // Same rule as putWrapper, applied to the sub list.
        list.forEach {
            if (!subRewardList.contains(it)) {
                subRewardList += it
            }
        }
        if (subRewardList.size > 1) {
            subRewardList.sortWith { o1, o2 ->
                AdPriceHelper.parsePrice(o2.wrapper.adInfo.pricePoint)
                    .compareTo((AdPriceHelper.parsePrice(o1.wrapper.adInfo.pricePoint)))
            }
        }
    }

    private fun subApply(
        activity: Activity,
        list: MutableList<CacheWrapper>,
        result: (adList: List<CacheWrapper>) -> Unit
    ) {
        val subList = mutableListOf<AdInfo>()
        list.forEach {
            // Each selected main ad pulls every sub ad stored under its key and price; a missing
            // key adds nothing.
            var subAds = rkMapAdInfo[getSubRkKey(it.wrapper.adInfo)]
            subAds?.forEach {  ad->
                ad.sid = UUID.randomUUID().toString().replace("-","")
                ad.params = ad.encodeParams(mapOf("gi" to ad.gi))
            }
            if (subAds == null) subAds = mutableListOf()
            subList.addAll(subAds)
        }
       MInfoAdLoader().loadRewardMInfoAd(activity, subList) {
            result.invoke(it)
        }
    }

    private fun filterList(list: MutableList<CacheWrapper>) {
        val currentTime = System.currentTimeMillis()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            // Age is counted in whole seconds, so with a timeout of 3600 an entry 3600999 ms old
            // is kept and one 3601000 ms old is dropped.
            val difference = currentTime - wrapper.cacheTime
            val diffSecond: Long = difference / 1000
            if (!wrapper.wrapper.isValid() || diffSecond > AdpConfig.rewardCacheTimeOut || !wrapper.enable) {
                iterator.remove()
            }
        }
    }

    private fun filterCache() {
        filterList(rewardList)
        filterList(subRewardList)
    }

    /**
     * Returns the live list, so a caller's changes act on the cache itself.
     */
    fun getRewardWrapper(): MutableList<CacheWrapper> {
        filterCache()
        return rewardList
    }

    fun getRewardSubWrapper(): MutableList<CacheWrapper> {
        filterCache()
        return subRewardList
    }

    /**
     * Index 0 is the highest price because putWrapper keeps the list sorted; this does not filter
     * expired entries.
     */
    private fun getTopCacheWrapper(): CacheWrapper? {
        if (rewardList.isNotEmpty()) {
            return rewardList[0]
        }
        return null
    }

    /**
     * Removes the wrapper from whichever list holds it; a wrapper in neither list is ignored.
     */
    fun removeCacheReward(model: CacheWrapper) {
        if (rewardList.contains(model)) {
            rewardList.remove(model)
        }
        if (subRewardList.contains(model)) {
            subRewardList.remove(model)
        }
    }


    fun onDestory() {
    }


}
