package com.pelrizo.support.adp.reward5;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.load.LoadedAd;
import com.pelrizo.support.adp.reward2.AdCacheTask;
import com.pelrizo.support.adp.reward2.MaterialStage;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import f.a0.c.l;
import f.a0.d.m;
import f.a0.d.s;
import f.t;

import java.util.List;

/**
 * Handles one ad's load outcome within a batch. When the shared count reaches the batch size, the
 * collected successes are passed on.
 */
final class SdkLoadCallback extends m implements l {
    final LoadedAd<?, ?> loadedAd;
    final List<CacheWrapper> result;
    final s sdkFinishNum;
    final List<AdInfo> locAdInfo;
    final l<? super List<CacheWrapper>, t> batchLoadSdkFinish;

    SdkLoadCallback(LoadedAd<?, ?> loadedAd, List<CacheWrapper> result, s sdkFinishNum, List<AdInfo> sdkLoadList,
            l<? super List<CacheWrapper>, t> batchLoadSdkFinish) {
        super(1);
        this.loadedAd = loadedAd;
        this.result = result;
        this.sdkFinishNum = sdkFinishNum;
        this.locAdInfo = sdkLoadList;
        this.batchLoadSdkFinish = batchLoadSdkFinish;
    }

    @Override
    public Object invoke(Object o) {
        // A null argument would throw NullPointerException when unboxed.
        this.onSdkLoaded((Boolean) o);
        return t.a;
    }

    public final void onSdkLoaded(boolean isOk) {
        // Both outcomes are logged. Only a successful load is reported as material and added to
        // the results.
        AdCacheTask.INSTANCE.reportLog(this.loadedAd.getAdInfo(), isOk);
        if (isOk) {
            AdCacheTask.INSTANCE.reportAdMaterial(MaterialStage.PRE, this.loadedAd);
            this.result.add(new CacheWrapper(this.loadedAd, this.loadedAd.getAdInfo().getAdKey(), System.currentTimeMillis(), false, 8, null));
        }

        // sdkFinishNum is also incremented by sdkAdLoad for reused and uncreatable ads. The batch
        // therefore completes after the last ad of any kind.
        if (++this.sdkFinishNum.a >= this.locAdInfo.size()) {
            this.batchLoadSdkFinish.invoke(this.result);
        }

    }
}
