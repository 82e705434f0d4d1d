/*
 * Immutable pair of an ad key and its position, with value equality over both fields, used to
 * order keys by position.
 */
package com.pelrizo.support.adp.reward4;

import kotlin.jvm.internal.Intrinsics;

final class AdKeyIndex {
    private final String  adKey;
    private final int index;

    public AdKeyIndex(String adKey, int index) {
        Intrinsics.checkNotNullParameter(adKey, "adKey");
        this.adKey = adKey;
        this.index = index;
    }
    public final String getAdKey() {
        return this.adKey;
    }

    public final int getIndex() {
        return this.index;
    }



    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdKeyIndex)) {
            return false;
        } else {
            AdKeyIndex that = (AdKeyIndex) other;
            // Equal only when both the key string and the index match, so one key at two positions
            // gives two distinct values.
            if (!Intrinsics.areEqual(this.adKey, that.adKey)) {
                return false;
            } else {
                return this.index == that.index;
            }
        }
    }


    @Override
    public int hashCode() {
        // Consistent with equals: for key "a" (hash 97) and index 2 the result is 97*31+2 = 3009.
        return this.adKey.hashCode() * 31 + this.index;
    }


    @Override
    public String toString() {
        return "AdKeyIndex(adKey=" + this.adKey + ", index=" + this.index + ")";
    }
}
