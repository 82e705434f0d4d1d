// Stand-in for the ad mediation base library's real-time loader of one ad key.
package com.pelrizo.support.ad.business

import android.app.Activity
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper

class AdBusinessLoader(private val activity: Activity) {

    /** Loads the key's ad infos in order; null when none of them loads. */
    fun load(adKey: String, callback: (AdWrapper?) -> Unit) {
        AdBusiness(activity).loadAds(AdSdkConfig.adInfos[adKey].orEmpty(), callback)
    }
}
