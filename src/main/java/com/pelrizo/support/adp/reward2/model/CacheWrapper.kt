package com.pelrizo.support.adp.reward2.model

import com.pelrizo.support.ad.base.load.wrapper.AdWrapper

/**
 * A loaded ad in a cache. cacheTime is when it was loaded, in milliseconds; an entry that is
 * disabled is dropped at the next filter.
 */
data class CacheWrapper @JvmOverloads constructor(
    val wrapper: AdWrapper,
    val adKey: String?,
    val cacheTime: Long,
    var enable: Boolean = true
)
