// Stand-in for the Pangle SDK's mediation preload request.
package com.bytedance.sdk.openadsdk.mediation

import com.bytedance.sdk.openadsdk.AdSlot

class MediationPreloadRequestInfo(val adType: Int, val adSlot: AdSlot, val primeRitList: List<String>)
