// Stand-in for the Pangle SDK's entry point: its mediation manager keeps the preload requests that
// it was given, in place of sending them to the network.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo

object TTAdSdk {
    private val mediationManager = MediationManager()

    fun getMediationManager(): MediationManager = mediationManager

    class MediationManager {
        val preloadRequests = mutableListOf<MediationPreloadRequestInfo>()

        fun preload(activity: Activity, requests: List<MediationPreloadRequestInfo>, parallelNum: Int, requestIntervalS: Int) {
            preloadRequests += requests
        }
    }
}
