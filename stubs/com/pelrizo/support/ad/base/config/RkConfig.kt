// Stand-in for the ad mediation base library's rk config: rk lists the sub-ad keys, bd the ad types
// that are bid for.
package com.pelrizo.support.ad.base.config

data class RkConfig(val rk: List<String>?, val bd: List<String>?)
