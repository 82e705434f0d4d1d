// Stand-in for the ad mediation base library's ad info: one ad of one network, as the
// configuration server describes it. fill is what the network fills the slot with, null for none.
package com.pelrizo.support.ad.base

import java.net.URLEncoder

open class AdInfo(
    val adKey: String?,
    val platform: String,
    val pricePoint: String?,
    val adId: String? = null,
    val key: String? = null,
    val gi: String? = null,
    private val codeId: String? = null,
    val fill: Fill? = null
) {
    var sid: String? = null
    var params: String? = null

    fun codeId(): String? = codeId

    /** k=v pairs joined by &, both sides URL-encoded; a null value gives an empty one. */
    fun encodeParams(map: Map<String, Any?>): String = map.entries.joinToString("&") { (k, v) ->
        URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v?.toString() ?: "", "UTF-8")
    }

    /** The promoted app that the network fills the slot with. */
    data class Fill(val packageName: String?, val deepLink: String?, val interactionType: Int)
}
