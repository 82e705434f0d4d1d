// Stand-in for the ad mediation base library's load options.
package com.pelrizo.support.ad.base.load

enum class LoadOptions {
    DEFAULT
}
