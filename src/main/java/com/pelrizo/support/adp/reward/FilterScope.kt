package com.pelrizo.support.adp.reward

/**
 * Ad id ranges that are not to be loaded, per platform, set by the host on
 * MInfoAdLoader.filterScope.
 */
data class FilterScope(
    val disableKeys: DisableKeys?
) {
    data class DisableKeys(
        val tt: List<IdRange>?,
        val gt: List<IdRange>?,
        val ks: List<IdRange>?,
        val bd: List<IdRange>?
    )

    /** Both ends are included. */
    data class IdRange(
        val min: Long,
        val max: Long
    )
}
