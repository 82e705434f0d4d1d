/*
 * Receives the outcome of loading one bid-winning ad for RewardCacheManager: a null wrapper means
 * failure. Every outcome is logged, a failed bidding ad gets a NO_DATA loss notice, and a loaded
 * ad is stored as the manager's cached reward.
 */
package com.pelrizo.support.adp.reward3;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.AdSdkConfig;
import com.pelrizo.support.ad.base.BiddingAdInfo;
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper;
import com.pelrizo.support.ad.base.load.bid.AdFailReason;
import com.pelrizo.support.adp.reward2.AdCacheTask;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class RewardResultCallback extends Lambda implements Function1 {
    RewardResultCallback(AdInfo adInfo, RewardCacheManager rewardCacheManager) {
        super(1);
        this.adInfo = adInfo;
        this.manager = rewardCacheManager;
    }

    final AdInfo adInfo;

    final RewardCacheManager manager;

    public void onRewardResult(AdWrapper ad) {
        AdCacheTask.INSTANCE.reportLog(adInfo, ad != null);
        AdInfo info = adInfo;
        if (info instanceof BiddingAdInfo && ad == null) {
            ((BiddingAdInfo) info).sendLossNotification(AdSdkConfig.Companion.getBidConfig().getLossPrice(),
                    AdFailReason.NO_DATA);
        }
        if (ad != null) {
            // The current time becomes the cache time that filterCache measures its timeout from.
            manager.rewardWrapper = new CacheWrapper(ad, ad.getAdInfo().getAdKey(), System.currentTimeMillis());
        }
    }

    @Override
    public Object invoke(Object o) {
        onRewardResult((AdWrapper) o);
        return Unit.INSTANCE;
    }
}
