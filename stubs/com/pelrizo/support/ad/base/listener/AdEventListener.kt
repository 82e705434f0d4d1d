// Stand-in for the ad mediation base library's events of a shown ad.
package com.pelrizo.support.ad.base.listener

import com.pelrizo.support.ad.base.AdInfo

interface AdEventListener {
    fun onLoaded(info: AdInfo)
    fun onShow()
    fun onVideoBarClick()
    fun onSkippedVideo()
    fun onVideoComplete()
    fun onSuccess()
    fun onClose(info: AdInfo)
    fun onError(code: Int, msg: String)
}
