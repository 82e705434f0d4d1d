// Stand-in for the ad mediation base library's ad types.
package com.pelrizo.support.ad.base.config

enum class AdType(val key: String) {
    REWARD("reward")
}
