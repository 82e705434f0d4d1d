package com.pelrizo.support.adp.reward2

import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.load.wrapper.AdWrapper
import com.pelrizo.support.adp.AdManager

/**
 * Records load results and hands the logs to the host's AdListener. It also keeps the explore
 * timer, which refills the caches once their entries have expired.
 */
object AdCacheTask {

    /** Raised once per group of loads, so that the records of one group can be told apart. */
    var loadTaskGroupIndex = 0

    private val recordLogs = mutableListOf<String>()

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val exploreTask = Runnable { RewardAdManager.loadAd() }

    fun reportLog(info: AdInfo, ok: Boolean) {
        recordLogs += "${loadTaskGroupIndex}_${describe(info)}_${if (ok) 1 else 0}"
    }

    /** Uploads the results recorded since the last upload as one log, then forgets them. */
    fun uploadRecordAdLog() {
        if (recordLogs.isEmpty()) {
            return
        }
        val log = "load:" + recordLogs.joinToString(",")
        recordLogs.clear()
        upload(log)
    }

    fun reportAdMaterial(action: MaterialAction, wrapper: AdWrapper) {
        upload("material:${action}_${describe(wrapper.adInfo)}")
    }

    fun uploadShowLog(text: String) {
        upload("show:$text")
    }

    /** Restarts the timer: the refill runs rewardCacheTimeOut seconds after the last reset. */
    fun resetTask(type: TaskType) {
        when (type) {
            TaskType.Explore -> {
                handler.removeCallbacks(exploreTask)
                handler.postDelayed(exploreTask, AdpConfig.rewardCacheTimeOut * 1000)
            }
        }
    }

    private fun describe(info: AdInfo) = "${info.platform}_${info.adKey}_${info.adId}_${info.pricePoint}"

    private fun upload(log: String) {
        AdManager.getListener()?.onAdLog(log)
    }
}
