// Stand-in for the ad mediation base library's bidding ad info: it keeps the last win or loss
// notice that it was sent, in place of sending it to the network.
package com.pelrizo.support.ad.base

import com.pelrizo.support.ad.base.load.bid.AdFailReason

abstract class BiddingAdInfo(
    adKey: String?, platform: String, pricePoint: String?, adId: String?, key: String?, gi: String?,
    codeId: String?, fill: AdInfo.Fill?
) : AdInfo(adKey, platform, pricePoint, adId, key, gi, codeId, fill) {
    var won = false
        private set
    var winInfo: AdInfo? = null
        private set
    var lossPrice: Int? = null
        private set
    var lossReason: AdFailReason? = null
        private set

    fun sendWinNotification(info: AdInfo?) {
        won = true
        winInfo = info
    }

    fun sendLossNotification(price: Int?, reason: AdFailReason) {
        lossPrice = price
        lossReason = reason
    }
}
