// Stand-in for the ad mediation base library's reasons of a lost bid.
package com.pelrizo.support.ad.base.load.bid

enum class AdFailReason {
    LOW_PRICE, NO_DATA
}
