// Stand-in for the ad mediation base library's listener of one ad's load: true when it loaded.
package com.pelrizo.support.ad.base.load.wrapper

import com.pelrizo.support.ad.base.AdInfo

class AdLoadListener(val adInfo: AdInfo, val callback: (Boolean) -> Unit)
