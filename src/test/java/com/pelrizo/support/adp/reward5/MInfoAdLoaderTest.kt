/*
 * Checks that MInfoAdLoader.containFilterValue matches an ad id only against the ranges of that ad
 * info's own network, with the scope cleared after each test.
 */
package com.pelrizo.support.adp.reward5

import com.pelrizo.support.ad.baidu.info.BaiduAdInfo
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.ad.ks.info.KsAdInfo
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.reward.FilterScope
import com.pelrizo.support.adp.reward.FilterScope.IdRange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MInfoAdLoaderTest {

    @After
    fun clearScope() {
        // filterScope sits on the shared object, so it must be reset or these ranges would reach
        // other tests.
        MInfoAdLoader.filterScope = null
    }

    @Test
    fun eachPlatformIsFilteredByItsOwnIdRanges() {
        MInfoAdLoader.filterScope = FilterScope(
            FilterScope.DisableKeys(listOf(IdRange(100, 199)), listOf(IdRange(200, 299)), null, listOf(IdRange(400, 499)))
        )
        val blocked = listOf(
            PangolinAdInfo("k", "1", "150"), PangolinAdInfo("k", "1", "250"), GdtAdInfo("k", "1", "250"),
            KsAdInfo("k", "1", "150"), BaiduAdInfo("k", "1", "400"), BaiduAdInfo("k", "1", "500"),
            PangolinAdInfo("k", "1", " "), AdInfo("k", "other", "1", "150")
        ).map { MInfoAdLoader.containFilterValue(it) }
        // The four lists serve Pangle, GDT, Kuaishou and Baidu in turn, so 250 is blocked for GDT
        // but not for Pangle, the null Kuaishou list blocks nothing, and a blank id or an unknown
        // platform is never blocked.
        assertEquals(listOf(true, false, true, false, true, false, false, false), blocked)
    }
}
