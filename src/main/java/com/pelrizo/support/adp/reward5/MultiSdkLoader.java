/*
 * Loads pending ads in rounds, grouped by platform, and collects every ad that loaded. putMInfoAd
 * queues ad infos per platform in insertion order. Each startLoadSdk round sends up to the
 * platform's concurrency count from every list to sdkAdLoad. When a batch finishes,
 * SdkBatchCallback removes those ads and adds the loaded ones to successCache, and once batches
 * equal to the number of platforms have finished it starts the next round. Once every list is
 * empty, result receives successCache.
 */
package com.pelrizo.support.adp.reward5;

import android.app.Activity;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.AdPlatform;
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper;
import com.pelrizo.support.ad.base.load.wrapper.AdLoadListener;
import com.pelrizo.support.ad.business.AdBusiness;
import com.pelrizo.support.adp.reward2.AdpConfig;
import com.pelrizo.support.adp.reward2.RewardAdManager;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MultiSdkLoader {
    /**
     * Platform key to its queued ad infos. Lists are only emptied, never removed, so size() is the
     * number of platforms queued, and the end of each round is measured against it.
     */
    final Map<String, List<AdInfo>> adMultiData;
    /**
     * Gathers loaded ads across all rounds and is passed itself, not a copy, to result.
     */
    final List<CacheWrapper> successCache;

    public MultiSdkLoader() {
        this.adMultiData = new LinkedHashMap<>();
        this.successCache = new ArrayList<>();
    }

    public final void putMInfoAd(AdInfo adInfo) {
        Intrinsics.checkNotNullParameter(adInfo, "adInfo");
        if (this.adMultiData.get(adInfo.getPlatform()) == null) {
            this.adMultiData.put(adInfo.getPlatform(), new ArrayList<>());
        }

        List<AdInfo> list = adMultiData.get(adInfo.getPlatform());
        if (list != null) {
            list.add(adInfo);
        }

    }

    public final void startLoadSdk(Activity activity, Function1<? super List<CacheWrapper>, Unit> result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(result, "result");
        // Fresh for each round and shared by every SdkBatchCallback of that round, counting
        // finished platform batches.
        Ref.IntRef finishNum = new Ref.IntRef();
        boolean isEmpty = true;
        for (Map.Entry<String, List<AdInfo>> entry : adMultiData.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                isEmpty = false;
            }
        }
        if (isEmpty) {
            result.invoke(this.successCache);
        } else {
            // Platforms whose list is already empty still run sdkAdLoad on an empty list, which
            // calls back at once, so they still count toward finishing the round.
            for (Map.Entry<String, List<AdInfo>> entry : adMultiData.entrySet()) {

                List<AdInfo> platformAds = entry.getValue();
                Ref.IntRef sdkCount = new Ref.IntRef();
                String sdkType = entry.getKey();
                // Number of ads of this platform loaded in one batch.
                if (Intrinsics.areEqual(sdkType, AdPlatform.PANGlE.getKey())) {
                    sdkCount.element = AdpConfig.INSTANCE.getTtConcurrent();
                } else if (Intrinsics.areEqual(sdkType, AdPlatform.BD.getKey())) {
                    sdkCount.element = AdpConfig.INSTANCE.getBdConcurrent();
                } else if (Intrinsics.areEqual(sdkType, AdPlatform.GDT.getKey())) {
                    sdkCount.element = AdpConfig.INSTANCE.getGtConcurrent();
                } else if (Intrinsics.areEqual(sdkType, AdPlatform.KS.getKey())) {
                    sdkCount.element = AdpConfig.INSTANCE.getKsConcurrent();
                } else {
                    // Platforms other than the four named here load one ad per batch.
                    sdkCount.element = 1;
                }

                List<AdInfo> loadList;
                // With 5 ads and a concurrency of 3, the first 3 load now and the remaining 2 load
                // next round. loadList is a view of platformAds, which SdkBatchCallback trims
                // afterwards.
                if (platformAds.size() > sdkCount.element) {
                    loadList = platformAds.subList(0, sdkCount.element);
                } else {
                    loadList = platformAds;
                }

                // sdkCount goes along so the batch callback removes exactly the ads sent in this
                // batch.
                this.sdkAdLoad(activity, loadList, new SdkBatchCallback(platformAds, sdkCount, finishNum, this, activity, result));
            }
        }



    }

    /**
     * Loads one batch and calls callBackResult with the ads that loaded, once finishNum reaches
     * the batch size. A reused cached ad, an ad that could not be created and each load outcome
     * each count once, so a batch of 3 with one reuse, one failed create and one load calls back
     * when that load finishes. An empty batch calls back at once with an empty list.
     */
    private final void sdkAdLoad(Activity activity, List<AdInfo> adInfoList, Function1<? super List<CacheWrapper>, Unit> callBackResult) {
        Ref.IntRef finishNum = new Ref.IntRef();
        List<CacheWrapper> result = new ArrayList<>();
        if (adInfoList.isEmpty()) {
            callBackResult.invoke(result);
        } else {
            // Loops over a copy, so changes to adInfoList during the loop do not affect which ads
            // are visited.
            nextAd:
            for (AdInfo adInfo : new ArrayList<>(adInfoList)) {
                // An ad already held by the reward client is reused instead of loaded again.
                for (CacheWrapper cached : RewardAdManager.INSTANCE.getRewardClientWrapper()) {
                    AdInfo cachedInfo = cached.getWrapper().getAdInfo();
                    // A cached ad is reused only when its ad id, platform and ad key all match.
                    if (Intrinsics.areEqual(cachedInfo.getAdId(), adInfo.getAdId()) && Intrinsics.areEqual(cachedInfo.getPlatform(), adInfo.getPlatform())
                            && Intrinsics.areEqual(cachedInfo.getAdKey(), adInfo.getAdKey())) {
                        result.add(cached);
                        if (++finishNum.element >= adInfoList.size()) {
                            callBackResult.invoke(result);
                        }
                        continue nextAd;

                    }
                }

                // A null from createAd counts as finished without adding a result.
                AdWrapper ad = new AdBusiness(activity).createAd(adInfo);
                if (ad != null) {
                    // SdkLoadCallback shares result and finishNum with this loop, so the last load
                    // to finish delivers the whole batch.
                    ad.load(new AdLoadListener(adInfo, new SdkLoadCallback(ad, result, finishNum, adInfoList, callBackResult)));
                } else if (++finishNum.element >= adInfoList.size()) {
                    callBackResult.invoke(result);
                }
            }
        }
    }
}
