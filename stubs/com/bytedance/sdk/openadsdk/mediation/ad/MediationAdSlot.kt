// Stand-in for the Pangle SDK's mediation part of a request slot: it holds the extras it was given.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor(val extraObject: Map<String, Any?>) {
    class Builder {
        private val extraObject = mutableMapOf<String, Any?>()

        fun setExtraObject(key: String, value: Any?) = apply { extraObject[key] = value }
        fun build() = MediationAdSlot(extraObject.toMap())
    }
}
