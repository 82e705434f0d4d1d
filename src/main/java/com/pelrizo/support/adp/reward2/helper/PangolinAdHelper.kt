package com.pelrizo.support.adp.reward2.helper

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Reads the promoted app of a loaded TTRewardVideoAd: its package name and deep link.
 */
class PangolinAdHelper(ad: Any?, val adKey: String?) {

    private val sdkAd = ad as? TTRewardVideoAd

    /** The package name, else [defaultBundle], else "". */
    fun getAdBundle(defaultBundle: String?): String = sdkAd?.packageName ?: defaultBundle ?: ""

    val adScheme: String?
        get() = sdkAd?.deepLink
}
