/*
 * Handles the outcome of loading one ad within a MultiSdkLoader batch. It logs the outcome, wraps
 * a successful ad with its load time, and counts the ad toward the batch. The callback that
 * reaches the batch size passes the shared result list to the batch callback.
 */
package com.pelrizo.support.adp.reward5;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper;
import com.pelrizo.support.adp.reward2.AdCacheTask;
import com.pelrizo.support.adp.reward2.MaterialAction;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.List;

final class SdkLoadCallback extends Lambda implements Function1 {
    final AdWrapper loadedAd;
    /**
     * Shared by every callback of one batch, and by reused cached ads from sdkAdLoad.
     */
    final List<CacheWrapper> result;
    /**
     * Shared per batch counter of finished ads, whether they loaded, failed or were reused.
     */
    final Ref.IntRef sdkFinishNum;
    final List<AdInfo> locAdInfo;
    final Function1<? super List<CacheWrapper>, Unit> batchLoadSdkFinish;

    SdkLoadCallback(AdWrapper loadedAd, List<CacheWrapper> result, Ref.IntRef sdkFinishNum, List<AdInfo> sdkLoadList,
            Function1<? super List<CacheWrapper>, Unit> batchLoadSdkFinish) {
        super(1);
        this.loadedAd = loadedAd;
        this.result = result;
        this.sdkFinishNum = sdkFinishNum;
        this.locAdInfo = sdkLoadList;
        this.batchLoadSdkFinish = batchLoadSdkFinish;
    }

    @Override
    public Object invoke(Object o) {
        this.onSdkLoaded((Boolean) o);
        return Unit.INSTANCE;
    }

    public final void onSdkLoaded(boolean isOk) {
        // Every outcome is logged; only a success is also reported as PRE material and cached.
        AdCacheTask.INSTANCE.reportLog(this.loadedAd.getAdInfo(), isOk);
        if (isOk) {
            AdCacheTask.INSTANCE.reportAdMaterial(MaterialAction.PRE, this.loadedAd);
            this.result.add(new CacheWrapper(this.loadedAd, this.loadedAd.getAdInfo().getAdKey(), System.currentTimeMillis()));
        }

        // With 3 ads where two load and one fails, the third outcome brings the count to 3 and
        // passes the two wrappers on.
        if (++this.sdkFinishNum.element >= this.locAdInfo.size()) {
            this.batchLoadSdkFinish.invoke(this.result);
        }

    }
}
