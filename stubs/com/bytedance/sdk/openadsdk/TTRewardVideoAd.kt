// Stand-in for the Pangle SDK's loaded reward video ad: a plain object carrying what the network
// filled the slot with.
package com.bytedance.sdk.openadsdk

class TTRewardVideoAd(val packageName: String?, val deepLink: String?, val interactionType: Int)
