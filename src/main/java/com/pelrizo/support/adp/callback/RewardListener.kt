/*
 * Callbacks the host implements to follow one reward ad through load, show, reward and close, or
 * an error.
 */
package com.pelrizo.support.adp.callback

import com.pelrizo.support.ad.base.AdInfo

/**
 * 激励广告 展示回调，由宿主实现
 */
interface RewardListener {
    fun onLoaded(info: AdInfo)

    fun onShow()

    fun onVideoBarClick()

    fun onSkippedVideo()

    fun onComplete()

    fun onSuccess()

    fun onClose(info: AdInfo)

    fun onError(msg: String)
}
