// Stand-in for the Baidu SDK's loaded reward video ad: a plain object carrying what the network
// filled the slot with.
package com.baidu.mobads.sdk.api

class RewardVideoAd(val packageName: String?, val deepLink: String?, val interactionType: Int)
