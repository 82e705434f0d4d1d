// Stand-in for the ad mediation base library's ad wrapper: it makes the network's ad object from
// the ad info's fill, later on the main looper as a network would, and plays the ad through when
// shown.
package com.pelrizo.support.ad.base.load.wrapper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.listener.AdEventListener

class AdWrapper(val adInfo: AdInfo, private val createSdkAd: (AdInfo.Fill) -> Any) {
    var ad: Any? = null
        private set
    var adListener: AdEventListener? = null
    private var released = false

    fun isValid(): Boolean = ad != null && !released

    /** Reports true with the ad made, or false when the network has no fill. */
    fun load(listener: AdLoadListener) {
        Handler(Looper.getMainLooper()).post {
            ad = adInfo.fill?.let(createSdkAd)
            listener.callback(ad != null)
        }
    }

    fun show(activity: Activity) {
        adListener?.apply {
            onShow()
            onVideoComplete()
            onSuccess()
            onClose(adInfo)
        }
    }

    fun release() {
        released = true
    }
}
