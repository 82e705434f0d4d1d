package com.pelrizo.support.adp.reward2.helper

import com.baidu.mobads.sdk.api.RewardVideoAd

/**
 * Reads the promoted app of a loaded RewardVideoAd: its package name, deep link and interaction type.
 */
class BaiduAdHelper(ad: Any?, val adKey: String?) {

    private val sdkAd = ad as? RewardVideoAd

    /** The package name, else [defaultBundle], else "". */
    fun getAdBundle(defaultBundle: String?): String = sdkAd?.packageName ?: defaultBundle ?: ""

    val adScheme: String?
        get() = sdkAd?.deepLink

    fun getBdAdType(): Int = sdkAd?.interactionType ?: 0
}
