// Stand-in for the ad mediation base library's group of the ad infos loaded for one key.
package com.pelrizo.support.ad.base.model

import com.pelrizo.support.ad.base.AdInfo

class AdGroup(val list: MutableList<AdInfo>?)
