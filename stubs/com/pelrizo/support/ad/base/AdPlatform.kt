// Stand-in for the ad mediation base library's list of ad networks.
package com.pelrizo.support.ad.base

enum class AdPlatform(val key: String) {
    PANGlE("tt"), GDT("gt"), KS("ks"), BD("bd")
}
