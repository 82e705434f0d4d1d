// Stand-in for the ad mediation base library's ad info of the Baidu network.
package com.pelrizo.support.ad.baidu.info

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.BiddingAdInfo

class BaiduAdInfo(
    adKey: String?,
    pricePoint: String?,
    adId: String? = null,
    key: String? = null,
    gi: String? = null,
    codeId: String? = null,
    fill: AdInfo.Fill? = null
) : BiddingAdInfo(adKey, AdPlatform.BD.key, pricePoint, adId, key, gi, codeId, fill) {

    /** The bid price, from the price point, in fen. */
    fun priceInfo(): PriceInfo? = pricePoint?.toDoubleOrNull()?.let { PriceInfo(it) }

    class PriceInfo(private val price: Double) {
        fun price(): Double = price
    }
}
