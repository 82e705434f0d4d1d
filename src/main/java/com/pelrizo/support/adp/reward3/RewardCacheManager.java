/*
 * Keeps at most one preloaded reward ad in rewardWrapper and refreshes it through bidding. loadAd
 * first drops a stale entry with filterCache, then runs an AdLoader whose result reaches
 * BidResultCallback. A bid that matches or beats the cached price clears the cache and loads the
 * new ad, and RewardResultCallback stores it once the load succeeds. Readers call
 * getRewardWrapper, which also filters first, and removeCacheRewardWithReport both clears the
 * entry and sends win or loss notices to a bidding ad.
 */
package com.pelrizo.support.adp.reward3;

import android.app.Activity;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.AdSdkConfig;
import com.pelrizo.support.ad.base.BiddingAdInfo;
import com.pelrizo.support.ad.base.config.AdType;
import com.pelrizo.support.ad.base.config.RkConfig;
import com.pelrizo.support.ad.base.load.bid.AdFailReason;
import com.pelrizo.support.ad.base.load.bid.AdLoader;
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper;
import com.pelrizo.support.ad.base.price.AdPriceHelper;
import com.pelrizo.support.ad.business.AdBusiness;
import com.pelrizo.support.adp.reward2.AdpConfig;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class RewardCacheManager {

    private final Activity activity;

    /**
     * The single cached entry, or null when nothing is held; it is package-visible so
     * RewardResultCallback can set it after a successful load.
     */
    CacheWrapper rewardWrapper;

    public RewardCacheManager(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * Always returns a new list holding zero or one element, built after filterCache so a stale
     * entry is never handed out.
     */
    public List<CacheWrapper> getRewardWrapper() {
        filterCache();

        List<CacheWrapper> list = new ArrayList<>();
        CacheWrapper cached = rewardWrapper;
        if (cached != null) {
            list.add(cached);
        }
        return list;
    }

    /**
     * Always returns a new empty list.
     */
    public List<CacheWrapper> getRewardSubWrapper() {
        return new ArrayList<>();
    }

    public void onDestory() {

    }

    // Drops the cached ad once it is invalid, timed out or disabled.
    private void filterCache() {
        CacheWrapper cached = rewardWrapper;
        if (cached != null) {
            // Elapsed time in whole seconds, truncated by integer division: 61,999 ms gives 61,
            // which is over a timeout of 60, while 60,999 ms gives 60 and is kept.
            long time = (System.currentTimeMillis() - cached.getCacheTime()) / 1000L;
            long interval = AdpConfig.INSTANCE.getRewardCacheTimeOut();
            boolean over = time > interval;
            // Any one of the three conditions clears the cache.
            if (!cached.getWrapper().isValid() || over || !cached.getEnable()) {
                rewardWrapper = null;
            }
        }
    }


    public final void loadAd() {
        filterCache();

        // Stays "" unless the config exists and its bd list contains the reward key.
        String adKey = "";

        RkConfig config = AdSdkConfig.Companion.getRkConfig();
        if (config != null) {
            List<String> bd = config.getBd();
            if (bd != null && bd.contains(AdType.REWARD.getKey())) {
                adKey = AdType.REWARD.getKey();
            }
        }


        // A new callback per call; the bid result arrives later through BidResultCallback.invoke.
        new AdLoader(adKey).load(activity, new BidResultCallback());
    }

    public void removeCacheReward(CacheWrapper model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // Compares by reference, so a different wrapper holding the same ad leaves the cache
        // unchanged.
        if (model == rewardWrapper) rewardWrapper = null;
    }

    public final void removeCacheRewardWithReport(CacheWrapper topModel, CacheWrapper matchInfo) {
        Intrinsics.checkNotNullParameter(topModel, "topModel");
        CacheWrapper cached = rewardWrapper;
        AdInfo cachedInfo = null;
        if (cached != null && cached.getWrapper() != null) {
            cachedInfo = cached.getWrapper().getAdInfo();
        }
        // The cached ad won: it gets a win notice naming matchInfo's ad info (null when matchInfo
        // or its wrapper is null) and is removed. Otherwise the cached bidding ad gets a LOW_PRICE
        // loss notice and stays cached.
        if (topModel == rewardWrapper) {
            if (cachedInfo instanceof BiddingAdInfo) {
                AdInfo info = null;
                if (matchInfo != null && matchInfo.getWrapper() != null) {
                    info = matchInfo.getWrapper().getAdInfo();
                }
                ((BiddingAdInfo) cachedInfo).sendWinNotification(info);
            }
            rewardWrapper = null;
        } else {
            if (cachedInfo instanceof BiddingAdInfo) {
                ((BiddingAdInfo) cachedInfo).sendLossNotification(AdSdkConfig.Companion.getBidConfig().getLossPrice(),
                        AdFailReason.LOW_PRICE);
            }
        }
    }

    // Replaces the cached ad when the bid is at least as high as the cached one, otherwise reports the loss.
    private final class BidResultCallback extends Lambda implements Function1 {
        BidResultCallback() {
            super(1);
        }

        /**
         * A null bid is ignored. Prices are compared after parsePrice, and an empty cache is
         * compared against parsePrice(null). If the cached ad parses to 500, a bid of 500 replaces
         * it (ties go to the new bid), while a bid of 499 gets a LOW_PRICE loss notice itself.
         */
        public final void onBidResult(AdInfo adInfo) {
            if (adInfo != null) {
                int price = AdPriceHelper.INSTANCE.parsePrice(adInfo.getPricePoint());
                CacheWrapper cached = rewardWrapper;
                String cachedPrice;
                AdWrapper wrapper;
                AdInfo cachedInfo;
                if (cached != null && (wrapper = cached.getWrapper()) != null
                        && (cachedInfo = wrapper.getAdInfo()) != null) {
                    cachedPrice = cachedInfo.getPricePoint();
                } else {
                    cachedPrice = null;
                }
                if (price >= AdPriceHelper.INSTANCE.parsePrice(cachedPrice)) {
                    CacheWrapper current = rewardWrapper;
                    AdInfo currentInfo;
                    AdWrapper currentWrapper;
                    if (current != null && (currentWrapper = current.getWrapper()) != null) {
                        currentInfo = currentWrapper.getAdInfo();
                    } else {
                        currentInfo = null;
                    }
                    if (currentInfo instanceof BiddingAdInfo) {
                        ((BiddingAdInfo) currentInfo).sendLossNotification(
                                AdSdkConfig.Companion.getBidConfig().getLossPrice(), AdFailReason.LOW_PRICE);
                    }
                    // Cleared before the new load starts, so if that load fails nothing stays
                    // cached until a later load succeeds.
                    rewardWrapper = null;
                    new AdBusiness(getActivity()).loadAds(CollectionsKt.mutableListOf(new AdInfo[]{adInfo}),
                            new RewardResultCallback(adInfo, RewardCacheManager.this));
                } else if (adInfo instanceof BiddingAdInfo) {
                    ((BiddingAdInfo) adInfo).sendLossNotification(AdSdkConfig.Companion.getBidConfig().getLossPrice(),
                            AdFailReason.LOW_PRICE);
                }
            }
        }

        /**
         * Adapts the Function1 call to onBidResult, casting the argument to AdInfo.
         */
        @Override
        public Object invoke(Object o) {
            onBidResult((AdInfo) o);
            return Unit.INSTANCE;
        }
    }
}
