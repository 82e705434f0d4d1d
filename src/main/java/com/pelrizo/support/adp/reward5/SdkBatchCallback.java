/*
 * Finishes one platform's batch in a MultiSdkLoader round. It removes the batch's ads from that
 * platform's queue and adds the ads that loaded to the loader's successCache. It also counts the
 * batch toward the round, and the last batch of the round starts the next round.
 */
package com.pelrizo.support.adp.reward5;

import android.app.Activity;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.Iterator;
import java.util.List;

final class SdkBatchCallback extends Lambda implements Function1 {
    final Activity activity;
    /**
     * The platform's queue itself, so removals here change the loader's map.
     */
    final List<AdInfo> adInfoTempList;
    /**
     * The platform's concurrency count, the same value used to cut the batch from the queue.
     */
    final Ref.IntRef num;
    /**
     * Shared by every batch callback of one round.
     */
    final Ref.IntRef sdkLoadBatchFinish;
    final MultiSdkLoader multiSdkObj;
    final Function1<? super List<CacheWrapper>, Unit> result;

    SdkBatchCallback(List<AdInfo> adInfoTempList, Ref.IntRef num, Ref.IntRef sdkLoadBatchFinish, MultiSdkLoader multiSdkObj, Activity activity,
            Function1<? super List<CacheWrapper>, Unit> result) {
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
        return Unit.INSTANCE;
    }

    public final void onBatchLoaded(List<CacheWrapper> successWrapper) {
        Intrinsics.checkNotNullParameter(successWrapper, "successWrapper");
        // The ads of this batch are taken off the platform's list before the next round.
        Iterator<AdInfo> iterator = this.adInfoTempList.iterator();
        // Removes the first num.element entries, the same ones handed to sdkAdLoad. If fewer remain, all
        // are removed.
        for (int i = 0; iterator.hasNext() && i < num.element; i++) {
            iterator.next();
            iterator.remove();
        }

        this.sdkLoadBatchFinish.element++;
        multiSdkObj.successCache.addAll(successWrapper);
        // Counts empty platforms too, so the round ends when all platforms have called back.
        if (sdkLoadBatchFinish.element >= multiSdkObj.adMultiData.size()) {
            // Starts the next round; when every queue is empty, that call hands successCache to
            // result instead.
            multiSdkObj.startLoadSdk(this.activity, this.result);
        }

    }
}
