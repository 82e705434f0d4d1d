/*
 * Works out which ad keys to load next from a fixed, ordered key list and the current cache. When
 * the first cached ad has a key, only the keys placed before it are kept. Otherwise every key is
 * kept. The chosen keys are then paired with their positions, sorted by position and turned back
 * into strings.
 */
package com.pelrizo.support.adp.reward4;

import com.pelrizo.support.ad.base.AdInfo;
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper;
import com.pelrizo.support.adp.reward2.model.CacheWrapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ExploreStreamAdKeys {
    private final List<String> adKeys;

    public ExploreStreamAdKeys( List<String> adKeys) {
        Intrinsics.checkNotNullParameter(adKeys, "adKeys");
        this.adKeys = adKeys;
    }

    public final List<String> getAdKeys() {
        return this.adKeys;
    }

    /**
     * With adKeys [a, b, c, d] and a first cached key of c, the result is [a, b]. A cached key
     * that is not in adKeys keeps all four. An empty list or a null anywhere along the chain to
     * the key also keeps all keys.
     */
    public final List<String> getExploreStreamLoadAdKeys(List<CacheWrapper> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List<String> tempAdKeys = new ArrayList<>();
        // Acts as a flag: it is still null exactly when no cached key was found, and then the full
        // list is used.
        Unit resolved = null;
        if (!list.isEmpty()) {
            CacheWrapper first = list.get(0);
            if (first != null) {
                AdWrapper wrapper = first.getWrapper();
                if (wrapper != null) {
                    AdInfo info = wrapper.getAdInfo();
                    if (info != null) {
                        String cachedKey = info.getAdKey();
                        if (cachedKey != null) {
                            // Only the keys ordered before the cached ad's key are kept.
                            boolean beforeCached = true;
                            for (String key : getAdKeys()) {
                                if (Intrinsics.areEqual(key, cachedKey)) {
                                    // Never reset, so the cached key and every key after it are
                                    // left out.
                                    beforeCached = false;
                                }
                                if (beforeCached) {
                                    tempAdKeys.add(key);
                                }
                            }
                            resolved = Unit.INSTANCE;
                        }
                    }
                }
            }
        }

        if (resolved == null) {
            tempAdKeys.addAll(this.getAdKeys());
        }

        // The indexes follow the list order, so the sort leaves that order unchanged.
        return sortByAdkeys(getExploreStreamLoadAdKeysNoCache(tempAdKeys));

    }

    private final boolean sdAdKeysContain(List<AdKeyIndex> adKeyobtainlist, String adkey) {
        Iterator<AdKeyIndex> iterator = adKeyobtainlist.iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(iterator.next().getAdKey(), adkey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers the keys 0, 1, 2… in list order; a duplicate key gets its own entry with its own
     * index.
     */
    private final List<AdKeyIndex> getExploreStreamLoadAdKeysNoCache(List<String> adkeys) {
        List<AdKeyIndex> adKeyobtainlist = new ArrayList<>();

        int index = 0;
        for (String adkey : adkeys) {
            adKeyobtainlist.add(new AdKeyIndex(adkey, index));
            index++;
        }

        return adKeyobtainlist;
    }

    private final List<String> sortByAdkeys(List<AdKeyIndex> adKeyobtainlist) {
        // Zero or one entry needs no sort.
        if (adKeyobtainlist.size() > 1) {
            CollectionsKt.sortWith(adKeyobtainlist, new AdKeyIndexComparator<>());
        }

        List<String> sort = new ArrayList<>();
        Iterator<AdKeyIndex> iterator = adKeyobtainlist.iterator();

        while (iterator.hasNext()) {
            sort.add(iterator.next().getAdKey());
        }

        return sort;
    }
}
