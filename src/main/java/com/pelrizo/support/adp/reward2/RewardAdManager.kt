/*
 * Keeps two reward-video caches as shared singleton state and picks the ad to show from them: a
 * regular RewardAdCache and a bidding RewardCacheManager. initData must run first. It builds both
 * caches, keeps the first reveal key as revealAdKey for live requests, and starts loading; until
 * then the getters return empty results and show falls back to a live request. show merges the
 * cached entries, sorts them by parsed price, swaps in a matching sub entry and removes the pick
 * from both caches. It then wraps the ad's listener so that closing reloads the caches, and when
 * nothing usable is cached it loads revealAdKey live through AdBusinessLoader.
 */
package com.pelrizo.support.adp.reward2

import android.annotation.SuppressLint
import android.app.Activity
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.listener.AdEventListener
import com.pelrizo.support.ad.base.load.AdLoadListener
import com.pelrizo.support.ad.base.load.LoadOptions
import com.pelrizo.support.ad.base.model.AdGroup
import com.pelrizo.support.ad.base.price.AdPriceHelper
import com.pelrizo.support.ad.base.util.ExtraHelper
import com.pelrizo.support.ad.base.load.bid.AdFailReason
import com.pelrizo.support.ad.baidu.info.BaiduAdInfo
import com.pelrizo.support.ad.business.AdBusinessLoader
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.callback.RewardListener
import com.pelrizo.support.adp.reward2.helper.BaiduAdHelper
import com.pelrizo.support.adp.reward2.helper.GdtAdHelper
import com.pelrizo.support.adp.reward2.helper.KsAdHelper
import com.pelrizo.support.adp.reward2.helper.PangolinAdHelper
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import com.pelrizo.support.adp.util.AppInstallChecker
import com.pelrizo.support.adp.reward.OpenAdInfo
import com.pelrizo.support.adp.reward.SdkSwitchConfig
import com.pelrizo.support.adp.reward3.RewardCacheManager
import com.pelrizo.support.adp.reward4.RewardAdCache

object RewardAdManager {

    /**
     * Set by initData to the first reveal placement key, or empty when none is configured;
     * preloadGromore loads it, and show uses it for the live request when no cached entry is
     * usable.
     */
    private var revealAdKey = ""

    /**
     * Both clients are built from the Activity passed to initData and are cleared by onDestory;
     * the suppression covers storing them in this object.
     */
    @SuppressLint("StaticFieldLeak")
    private var rewardClient: RewardAdCache? = null

    @SuppressLint("StaticFieldLeak")
    private var rewardBiddingClient: RewardCacheManager? = null

    /**
     * Only show's cached path assigns this, just before the ad is displayed; the live-request path
     * does not update it. checkLocalVideoInstall and getOpenAdInfo read it.
     */
    @JvmStatic
    var currentWrapperModel: CacheWrapper? = null
        private set

    /**
     * Disables a cached entry when the switch for its platform equals "1": tt for PangolinAdInfo,
     * gt for GdtAdInfo, ks for KsAdInfo. It only ever sets enable to false, and any other info
     * type, such as BaiduAdInfo, is left unchanged.
     */
    private fun filterSDK(model: CacheWrapper, config: SdkSwitchConfig) {
        when (model.wrapper.adInfo) {
            is PangolinAdInfo -> {
                if (config.tt == "1") {
                    model.enable = false
                }
            }

            is GdtAdInfo -> {
                if (config.gt == "1") {
                    model.enable = false
                }
            }

            is KsAdInfo -> {
                if (config.ks == "1") {
                    model.enable = false
                }
            }
        }
    }

    /**
     * Returns the ad's interaction type as a string, read directly from TTRewardVideoAd or through
     * the matching helper for the other three ad classes. runCatching is inline, so each return
     * leaves the function directly. "0" therefore comes only from a null model, an unmatched ad
     * class or an exception.
     */
    private fun getAdType(model: CacheWrapper?): String {
        return runCatching {
            if (model != null) {
                val wrapper = model.wrapper
                val adKey = model.adKey
                when {
                    wrapper.ad is TTRewardVideoAd -> {
                        return (wrapper.ad as TTRewardVideoAd).interactionType.toString()
                    }

                    wrapper.ad is KsRewardVideoAd -> {
                        return KsAdHelper(
                            wrapper.ad,
                            adKey
                        ).getKSAdType().toString()
                    }

                    wrapper.ad is RewardVideoAD -> {
                        return GdtAdHelper(wrapper.ad, adKey).getGTAdType()
                            .toString()
                    }

                    wrapper.ad is RewardVideoAd -> {
                        return BaiduAdHelper(wrapper.ad, adKey).getBdAdType()
                            .toString()
                    }
                }

            }
            "0"
        }.getOrElse {
            "0"
        }
    }

    /**
     * Stops only when a mediation config exists and its appid is blank; a missing config or a null
     * appid still proceeds. Otherwise it loads revealAdKey and, if the first ad of the first group
     * is on the PANGlE platform, builds a mediation AdSlot for its codeId and asks TTAdSdk's
     * mediation manager to preload it. Empty and failed loads are ignored.
     */
    private fun preloadGromore(activity: Activity) {
        val grMediation = AdSdkConfig.mediationConfig()?.gm
        if (grMediation != null && grMediation.appid?.isBlank() == true) {
            return
        }
        AdSdkConfig.prepare()
        AdSdkConfig.loadAds(arrayOf(revealAdKey), object : AdLoadListener {
            override fun onLoadSuccessful(ads: MutableList<AdGroup>) {
                if (ads.isEmpty()) {
                    return
                }
                val list = ads[0].list
                if (!list.isNullOrEmpty()) {
                    val adInfo = list[0]
                    if (adInfo.platform == AdPlatform.PANGlE.key) {
                        // A null codeId ends the success callback, so nothing is preloaded.
                        val codeId = adInfo.codeId() ?: return
                        val slot = AdSlot.Builder()
                            .setCodeId(codeId)
                            // 用户ID
                            .setUserID(AdSdkConfig.config().userIdProvider().invoke())
                            // 绑定要预加载的adn和透传参数
                            .setMediationAdSlot(
                                MediationAdSlot.Builder()
                                    // 预加载时传给adn的额外参数
                                    .setExtraObject(
                                        "gromoreExtra",
                                        ExtraHelper.extraObject()
                                    )
                                    .build()
                            )
                            .setOrientation(1)
                            .build()
                        // Shadows the outer ad list; it holds just the one codeId for the preload
                        // request.
                        val list = mutableListOf<String>()
                        list.add(codeId)
                        val requestInfo = MediationPreloadRequestInfo(
                            7,
                            slot,
                            list
                        )
                        TTAdSdk.getMediationManager().preload(
                            activity,
                            listOf(requestInfo),
                            2,
                            2
                        )
                    }
                }
            }

            override fun onLoadEmpty() {}

            override fun onLoadFailed(
                adKeys: Array<out String>,
                message: String?,
                e: Throwable?
            ) {}
        }, LoadOptions.DEFAULT)
    }

    /**
     * 检查当前穿山甲激励视频推广的应用是否已安装
     */
    fun checkLocalVideoInstall(): Boolean {
        // Only a TTRewardVideoAd current ad is checked. The helper gets an empty adKey because
        // only the bundle is read, and any other ad or a blank bundle yields false.
        if (currentWrapperModel?.wrapper?.ad is TTRewardVideoAd) {
            val adBundle = PangolinAdHelper(currentWrapperModel?.wrapper?.ad, "").getAdBundle(null)
            if (adBundle.isNotBlank()) {
                return AppInstallChecker.isAppInstalled(adBundle)
            }
        }
        return false
    }

    /**
     * Does nothing while the regular cache is loading or when config is null; the bidding client's
     * loading state is not checked. Otherwise each entry in both caches goes through filterSDK, so
     * entries are marked disabled rather than removed.
     */
    fun filterSDKCache(config: SdkSwitchConfig?) {
        if (rewardClient?.isLoading == true) {
            return
        }
        if (config == null) {
            return
        }
        rewardClient?.getRewardWrapper()?.forEach {
            filterSDK(it, config)
        }
        rewardBiddingClient?.getRewardWrapper()?.forEach {
            filterSDK(it, config)
        }
    }

    /**
     * Returns a map with exactly two entries, keyed by the regular-cache and bidding-cache labels,
     * each holding the entries' AdInfo. Both lists are present even when a client is null. If
     * reading throws, runCatching keeps whatever was added before the failure.
     */
    fun getAllCache(): MutableMap<String?, MutableList<AdInfo>?> {
        val map = mutableMapOf<String?, MutableList<AdInfo>?>()
        val commonCache = mutableListOf<AdInfo>()
        val biddingCache = mutableListOf<AdInfo>()
        kotlin.runCatching {
            rewardClient?.getRewardWrapper()?.forEach { model ->
                commonCache.add(model.wrapper.adInfo)
            }
            rewardBiddingClient?.getRewardWrapper()?.forEach { model ->
                biddingCache.add(model.wrapper.adInfo)
            }
        }
        map["常规缓存"] = commonCache
        map["Bidding缓存"] = biddingCache
        return map
    }

    /**
     * The ad type comes first from getAdType. pgm and scheme are then set through the helper that
     * matches the current ad's class, and they keep their constructor values when there is no
     * current ad, the class is unmatched or a helper throws.
     */
    fun getOpenAdInfo(): OpenAdInfo {
        val ad = currentWrapperModel?.wrapper?.ad
        val openAdInfo = OpenAdInfo(null, null, getAdType(currentWrapperModel))
        kotlin.runCatching {
            when (ad) {
                is TTRewardVideoAd -> {
                    PangolinAdHelper(ad, "").apply {
                        openAdInfo.pgm = getAdBundle(null)
                        openAdInfo.scheme = adScheme
                    }
                }

                is RewardVideoAD -> {
                    GdtAdHelper(ad, "").apply {
                        openAdInfo.pgm = getAdBundle(null)
                        openAdInfo.scheme = adScheme
                    }
                }

                is KsRewardVideoAd -> {
                    KsAdHelper(ad, "").apply {
                        openAdInfo.pgm = getAdBundle(null)
                        openAdInfo.scheme = adScheme
                    }
                }

                is RewardVideoAd -> {
                    BaiduAdHelper(ad, "").apply {
                        openAdInfo.pgm = getAdBundle(null)
                        openAdInfo.scheme = adScheme
                    }
                }

                else -> {
                    null
                }
            }
        }
        return openAdInfo
    }

    /**
     * Each of these getters returns an empty list when its client is null, for example before
     * initData or after onDestory.
     */
    fun getRewardBidWrapper(): List<CacheWrapper> {
        return rewardBiddingClient?.getRewardWrapper() ?: mutableListOf()
    }

    /**
     * Sub entries are the secondary ads that show swaps in when their sub key matches the chosen
     * entry.
     */
    fun getRewardClientSubWrapper(): MutableList<CacheWrapper> {
        return rewardClient?.getRewardSubWrapper() ?: mutableListOf()
    }

    fun getRewardClientWrapper(): MutableList<CacheWrapper> {
        return rewardClient?.getRewardWrapper() ?: mutableListOf()
    }

    /**
     * Peeks at the highest-priced entry across the regular, sub and bidding lists without removing
     * it; unlike show, it includes sub entries and applies no bidding threshold. Comparing o2
     * before o1 sorts in descending order, so prices 12.5, 30 and 8 become 30, 12.5, 8 and the 30
     * entry's AdInfo is returned. The sort is stable, so ties keep the order regular, sub,
     * bidding.
     */
    fun getTopWrapperAdInfo(): AdInfo? {
        val all = mutableListOf<CacheWrapper>()
        all.addAll(rewardClient?.getRewardWrapper() ?: mutableListOf())
        all.addAll(rewardClient?.getRewardSubWrapper() ?: mutableListOf())
        all.addAll(rewardBiddingClient?.getRewardWrapper() ?: mutableListOf())
        if (all.size > 1) {
            // 按价格从高到低排序
            all.sortWith { o1, o2 ->
                AdPriceHelper.parsePrice(o2.wrapper.adInfo.pricePoint)
                    .compareTo(AdPriceHelper.parsePrice(o1.wrapper.adInfo.pricePoint))
            }
        }
        if (all.isEmpty()) {
            return null
        }
        return all[0].wrapper.adInfo
    }

    /**
     * Builds fresh clients, takes the first reveal key off the list as revealAdKey and hands the
     * rest to the regular cache. For keys [a, b], revealAdKey is a and the regular cache gets [b].
     * For [a] alone, the regular cache gets an empty list and preloadGromore preloads a instead.
     */
    fun initData(activity: Activity, callback: (() -> Unit)? = null) {
        rewardClient = RewardAdCache(activity)
        rewardBiddingClient = RewardCacheManager(activity)
        val loadKeys = (AdSdkConfig.placements().revealKeys() ?: listOf()).toMutableList()
        revealAdKey = if (loadKeys.isNotEmpty()) loadKeys.removeFirst() else ""
        if (revealAdKey.isNotEmpty() && loadKeys.isEmpty()) {
            preloadGromore(activity)
        }

        // 常规
        rewardClient?.initWithLoadAd(loadKeys) {
            callback?.invoke()
        }

        // Bidding预加载
        rewardBiddingClient?.loadAd()
    }

    /**
     * True when there is no regular client; only the regular client's loading flag counts.
     */
    fun isLoadingEnd(): Boolean {
        return rewardClient?.isLoading?.not() ?: true
    }

    /**
     * Refills both caches; the onClose handlers in show call this after each ad closes.
     */
    fun loadAd() {
        rewardClient?.loadAd()
        rewardBiddingClient?.loadAd()
    }

    /**
     * Afterwards every getter returns empty results and show takes the live-request path until
     * initData runs again.
     */
    fun onDestory() {
        rewardClient?.onDestory()
        rewardBiddingClient?.onDestory()
        rewardClient = null
        rewardBiddingClient = null
    }

    /**
     * @param activity Activity
     * @param listener 事件回调
     * @param result 展示结果：优选Cache/实时请求，展示失败时则model为空
     */
    fun show(activity: Activity, listener: RewardListener, result: (model: CacheWrapper?) -> Unit) {
        // Starts with every regular entry. The first bidding entry is considered only when the
        // regular list is empty, and only a GdtAdInfo or BaiduAdInfo can be added, if its price
        // divided by 100 reaches AdpConfig.revealValueBiddingSt. With a threshold of 10, a price
        // of 1500 gives 15 and is added, while 800 gives 8 and sends a LOW_PRICE loss
        // notification.
        val all = mutableListOf<CacheWrapper>()
        all.addAll(rewardClient?.getRewardWrapper() ?: mutableListOf())
        rewardBiddingClient?.getRewardWrapper()?.let { list ->
            if (list.isNotEmpty() && all.isEmpty()) {
                val model = list[0]
                val adInfo = model.wrapper.adInfo
                (adInfo as? GdtAdInfo)?.apply {
                    if ((priceInfo()?.mm ?: 0.0) / 100 >= AdpConfig.revealValueBiddingSt) {
                        all.add(model)
                    } else {
                        sendLossNotification(null, AdFailReason.LOW_PRICE)
                    }
                }
                (adInfo as? BaiduAdInfo)?.apply {
                    if ((priceInfo()?.price() ?: 0.0) / 100 >= AdpConfig.revealValueBiddingSt) {
                        all.add(model)
                    } else {
                        sendLossNotification(null, AdFailReason.LOW_PRICE)
                    }
                }
            }

        }

        // Same descending price order as getTopWrapperAdInfo, so first() is the highest price.
        if (all.size > 1) {
            // 按价格从高到低排序
            all.sortWith { o1, o2 ->
                AdPriceHelper.parsePrice(o2.wrapper.adInfo.pricePoint)
                    .compareTo(AdPriceHelper.parsePrice(o1.wrapper.adInfo.pricePoint))
            }
        }
        if (all.isNotEmpty()) {
            var value = all.first()
            // max keeps the top-priced entry even when value is swapped for a sub entry, so the
            // bidding client can report against the highest price.
            val max = all.first()

            // 处理主次广告
            val sub = rewardClient?.getRewardSubWrapper() ?: mutableListOf()
            // A sub entry whose sub key equals the chosen entry's key replaces it; a swapped-in
            // entry has that same key, so the last matching sub entry wins.
            sub.forEach {
                if (rewardClient?.getSubRkKey(value.wrapper.adInfo) == rewardClient?.getSubRkKey(it.wrapper.adInfo)) {
                    value = it
                }
            }
            // 移除缓存
            rewardClient?.removeCacheReward(value)
            rewardBiddingClient?.removeCacheRewardWithReport(value, max)

            // Assigned before the ad is displayed so that getOpenAdInfo and checkLocalVideoInstall
            // see this ad while it is on screen.
            currentWrapperModel = value
            // The log tag joins platform and price, so platform p with price 12 gives p_12, and a
            // null price leaves a trailing underscore.
            AdCacheTask.uploadShowLog("${value.wrapper.adInfo.platform}_${value.wrapper.adInfo.pricePoint ?: ""}")
            // Replaces any earlier listener on this wrapper. onClose and onError disable the
            // entry, and onClose also reloads both caches and releases the wrapper.
            value.wrapper.adListener = object : AdEventListener {
                override fun onClose(info: AdInfo) {
                    value.enable = false
                    listener.onClose(info)
                    loadAd()
                    // Releases through currentWrapperModel, which is this entry unless another
                    // show has run since.
                    currentWrapperModel?.wrapper?.release()
                }

                override fun onError(code: Int, msg: String) {
                    value.enable = false
                    listener.onError(msg)
                }

                override fun onLoaded(info: AdInfo) {
                    listener.onLoaded(info)
                }

                override fun onShow() {
                    AdCacheTask.reportAdMaterial(MaterialAction.SHOW, value.wrapper)
                    listener.onShow()
                }

                override fun onSkippedVideo() {
                    listener.onSkippedVideo()
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }

                override fun onVideoBarClick() {
                    AdCacheTask.reportAdMaterial(MaterialAction.CLICK, value.wrapper)
                    listener.onVideoBarClick()
                }

                override fun onVideoComplete() {
                    listener.onComplete()
                }
            }
            // result is invoked right after show is called, without waiting for any display
            // callback.
            value.wrapper.show(activity)

            result.invoke(value)
        } else {
            // 实时请求本地策略
            AdBusinessLoader(activity).load(revealAdKey) { wrapper ->
                if (wrapper == null) {
                    // A null wrapper means the live load produced no ad; the listener gets the
                    // user-facing message and result gets null.
                    listener.onError("暂无广告，请稍后再试")
                    result.invoke(null)
                } else {
                    wrapper.adListener = object : AdEventListener {
                        override fun onClose(info: AdInfo) {
                            listener.onClose(info)
                            loadAd()
                            wrapper.release()
                        }

                        override fun onError(code: Int, msg: String) {
                            listener.onError(msg)
                        }

                        override fun onLoaded(info: AdInfo) {
                            // Only the live path reports the PRE material action, on load.
                            AdCacheTask.reportAdMaterial(MaterialAction.PRE, wrapper)
                            listener.onLoaded(info)
                        }

                        override fun onShow() {
                            AdCacheTask.reportAdMaterial(MaterialAction.SHOW, wrapper)
                            listener.onShow()
                        }

                        override fun onSkippedVideo() {
                            listener.onSkippedVideo()
                        }

                        override fun onSuccess() {
                            listener.onSuccess()
                        }

                        override fun onVideoBarClick() {
                            AdCacheTask.reportAdMaterial(MaterialAction.CLICK, wrapper)
                            listener.onVideoBarClick()
                        }

                        override fun onVideoComplete() {
                            listener.onComplete()
                        }
                    }
                    // listener.onLoaded is called here directly before showing. If the wrapper
                    // later fires its own onLoaded, the listener is notified again after PRE is
                    // reported.
                    listener.onLoaded(wrapper.adInfo)
                    // result receives a new CacheWrapper stamped with the current time; it is not
                    // stored in either cache or in currentWrapperModel.
                    result.invoke(CacheWrapper(wrapper, wrapper.adInfo.adKey, System.currentTimeMillis()))
                    wrapper.show(activity)
                }
            }
        }
    }
}
