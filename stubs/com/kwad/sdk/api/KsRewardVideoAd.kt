// Stand-in for the Kuaishou SDK's loaded reward video ad: a plain object carrying what the network
// filled the slot with.
package com.kwad.sdk.api

class KsRewardVideoAd(val packageName: String?, val deepLink: String?, val interactionType: Int)
