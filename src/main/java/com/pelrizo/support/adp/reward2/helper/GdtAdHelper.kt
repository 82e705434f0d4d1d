package com.pelrizo.support.adp.reward2.helper

import com.qq.e.ads.rewardvideo.RewardVideoAD

/**
 * Reads the promoted app of a loaded RewardVideoAD: its package name, deep link and interaction type.
 */
class GdtAdHelper(ad: Any?, val adKey: String?) {

    private val sdkAd = ad as? RewardVideoAD

    /** The package name, else [defaultBundle], else "". */
    fun getAdBundle(defaultBundle: String?): String = sdkAd?.packageName ?: defaultBundle ?: ""

    val adScheme: String?
        get() = sdkAd?.deepLink

    fun getGTAdType(): Int = sdkAd?.interactionType ?: 0
}
