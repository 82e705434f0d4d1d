// Stand-in for the Pangle SDK's ad request slot: it holds what the builder was given.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot private constructor(
    val codeId: String?,
    val userID: String?,
    val mediationAdSlot: MediationAdSlot?,
    val orientation: Int
) {
    class Builder {
        private var codeId: String? = null
        private var userID: String? = null
        private var mediationAdSlot: MediationAdSlot? = null
        private var orientation = 0

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setUserID(userID: String?) = apply { this.userID = userID }
        fun setMediationAdSlot(slot: MediationAdSlot) = apply { mediationAdSlot = slot }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun build() = AdSlot(codeId, userID, mediationAdSlot, orientation)
    }
}
