// Stand-in for the ad mediation base library's bidding loader: the bid is won by the best-priced
// bidding ad info that the configuration gives the key.
package com.pelrizo.support.ad.base.load.bid

import android.app.Activity
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.BiddingAdInfo
import com.pelrizo.support.ad.base.price.AdPriceHelper

class AdLoader(private val adKey: String) {

    /** Calls back with the winning ad info, or null when the key is blank or has no bidder. */
    fun load(activity: Activity, callback: (AdInfo?) -> Unit) {
        val bidders = if (adKey.isBlank()) emptyList() else AdSdkConfig.adInfos[adKey].orEmpty()
        callback(bidders.filterIsInstance<BiddingAdInfo>().maxByOrNull { AdPriceHelper.parsePrice(it.pricePoint) })
    }
}
