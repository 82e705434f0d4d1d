package com.pelrizo.support.adp.reward

/**
 * "1" switches a platform's cached ads off: tt 穿山甲, gt 广点通, ks 快手.
 */
data class SdkSwitchConfig(
    val tt: String?,
    val gt: String?,
    val ks: String?
)
