/*
 * Tests which keys ExploreStreamAdKeys picks to explore from its ordered list a, b, c, d, given
 * the cache contents.
 */
package com.pelrizo.support.adp.reward4

import com.pelrizo.support.ad.base.load.wrapper.AdWrapper
import com.pelrizo.support.ad.pangolin.info.PangolinAdInfo
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import org.junit.Assert.assertEquals
import org.junit.Test

class ExploreStreamAdKeysTest {
    private val keys = ExploreStreamAdKeys(listOf("a", "b", "c", "d"))

    private fun cachedOf(adKey: String) = CacheWrapper(AdWrapper(PangolinAdInfo(adKey, "100")) { it }, adKey, 0L)

    @Test
    fun onlyKeysBeforeTheTopCachedKeyAreExplored() {
        // The first cached entry, c, sets the cut, so the keys before it are explored; with a at
        // the top, nothing is.
        assertEquals(listOf("a", "b"), keys.getExploreStreamLoadAdKeys(listOf(cachedOf("c"), cachedOf("a"))))
        assertEquals(listOf<String>(), keys.getExploreStreamLoadAdKeys(listOf(cachedOf("a"))))
    }

    @Test
    fun allKeysAreExploredWithAnEmptyCacheOrAnUnknownKey() {
        // An empty cache, or a key outside the list, yields every key.
        assertEquals(listOf("a", "b", "c", "d"), keys.getExploreStreamLoadAdKeys(listOf()))
        assertEquals(listOf("a", "b", "c", "d"), keys.getExploreStreamLoadAdKeys(listOf(cachedOf("x"))))
    }
}
