package com.pelrizo.support.adp.reward5;

import android.app.Activity;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import f.a0.c.l;
import f.a0.d.m;
import f.a0.d.s;
import f.t;

import java.util.Iterator;
import java.util.List;

/**
 * One instance per platform per round. It trims that platform's list and starts the next round
 * once every platform has reported.
 */
final class SdkBatchCallback extends m implements l {
    final Activity activity;
    final List<AdInfo> adInfoTempList;
    final s num;
    final s sdkLoadBatchFinish;
    final MultiSdkLoader multiSdkObj;
    final l<? super List<CacheWrapper>, t> result;

    SdkBatchCallback(List<AdInfo> adInfoTempList, s num, s sdkLoadBatchFinish, MultiSdkLoader multiSdkObj, Activity activity,
            l<? super List<CacheWrapper>, t> result) {
        super(1);
        this.adInfoTempList = adInfoTempList;
        this.num = num;
        this.sdkLoadBatchFinish = sdkLoadBatchFinish;
        this.multiSdkObj = multiSdkObj;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public Object invoke(Object o) {
        this.onBatchLoaded((List) o);
        return t.a;
    }

    public final void onBatchLoaded(List<CacheWrapper> successWrapper) {
        f.a0.d.l.e(successWrapper, "successWrapper");
        // The ads of this batch are taken off the platform's list before the next round.
        Iterator<AdInfo> iterator = this.adInfoTempList.iterator();
        // Removes the first num.a entries, the same ones handed to sdkAdLoad. If fewer remain, all
        // are removed.
        for (int i = 0; iterator.hasNext() && i < num.a; i++) {
            iterator.next();
            iterator.remove();
        }

        // Counted across all platforms of the round, including those with empty lists.
        this.sdkLoadBatchFinish.a++;
        // Successes are kept even while other platforms are still loading.
        multiSdkObj.successCache.addAll(successWrapper);
        if (sdkLoadBatchFinish.a >= multiSdkObj.adMultiData.size()) {
            // Starts the next round with the trimmed lists. Loading ends when a round finds every
            // list empty.
            multiSdkObj.startLoadSdk(this.activity, this.result);
        }

    }
}
