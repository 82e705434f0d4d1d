// Stand-in for the ad mediation base library's price helper.
package com.pelrizo.support.ad.base.price

object AdPriceHelper {

    /** A price point in fen as a number; 0 when it is null or not a number. */
    fun parsePrice(pricePoint: String?): Int = pricePoint?.trim()?.toIntOrNull() ?: 0

    /** Whether the numeric value lies in min..max; a value that is not a number is in no range. */
    fun inRange(value: String, min: Long, max: Long): Boolean =
        value.trim().toLongOrNull()?.let { it in min..max } ?: false
}
