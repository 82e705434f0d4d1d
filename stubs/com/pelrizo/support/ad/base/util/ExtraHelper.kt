// Stand-in for the ad mediation base library's extras handed to the networks with a request.
package com.pelrizo.support.ad.base.util

import com.pelrizo.support.ad.base.AdSdkConfig

object ExtraHelper {

    fun extraObject(): Map<String, String?> = mapOf("user_id" to AdSdkConfig.config().userIdProvider().invoke())
}
