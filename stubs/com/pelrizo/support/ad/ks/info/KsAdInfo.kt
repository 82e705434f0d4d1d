// Stand-in for the ad mediation base library's ad info of the Kuaishou network.
package com.pelrizo.support.ad.ks.info

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdPlatform

class KsAdInfo(
    adKey: String?,
    pricePoint: String?,
    adId: String? = null,
    key: String? = null,
    gi: String? = null,
    codeId: String? = null,
    fill: AdInfo.Fill? = null
) : AdInfo(adKey, AdPlatform.KS.key, pricePoint, adId, key, gi, codeId, fill)
