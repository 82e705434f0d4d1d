/*
 * Orders AdKeyIndex values by ascending index, casting each argument to AdKeyIndex.
 */
package com.pelrizo.support.adp.reward4;

import java.util.Comparator;

public final class AdKeyIndexComparator<T> implements Comparator<T> {


    @Override
    public final int compare(T t, T t1) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((AdKeyIndex) t).getIndex(), ((AdKeyIndex) t1).getIndex());
    }
}
