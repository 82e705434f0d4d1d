// Stand-in for the GDT SDK's loaded reward video ad: a plain object carrying what the network
// filled the slot with.
package com.qq.e.ads.rewardvideo

class RewardVideoAD(val packageName: String?, val deepLink: String?, val interactionType: Int)
