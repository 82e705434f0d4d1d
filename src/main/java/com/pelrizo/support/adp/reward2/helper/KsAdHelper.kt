package com.pelrizo.support.adp.reward2.helper

import com.kwad.sdk.api.KsRewardVideoAd

/**
 * Reads the promoted app of a loaded KsRewardVideoAd: its package name, deep link and interaction type.
 */
class KsAdHelper(ad: Any?, val adKey: String?) {

    private val sdkAd = ad as? KsRewardVideoAd

    /** The package name, else [defaultBundle], else "". */
    fun getAdBundle(defaultBundle: String?): String = sdkAd?.packageName ?: defaultBundle ?: ""

    val adScheme: String?
        get() = sdkAd?.deepLink

    fun getKSAdType(): Int = sdkAd?.interactionType ?: 0
}
