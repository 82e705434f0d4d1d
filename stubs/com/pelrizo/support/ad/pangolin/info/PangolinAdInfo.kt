// Stand-in for the ad mediation base library's ad info of the Pangle network.
package com.pelrizo.support.ad.pangolin.info

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdPlatform

class PangolinAdInfo(
    adKey: String?,
    pricePoint: String?,
    adId: String? = null,
    key: String? = null,
    gi: String? = null,
    codeId: String? = null,
    fill: AdInfo.Fill? = null
) : AdInfo(adKey, AdPlatform.PANGlE.key, pricePoint, adId, key, gi, codeId, fill)
