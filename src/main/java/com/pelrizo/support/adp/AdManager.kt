/*
 * Holds the application and ad configuration in one shared singleton; initConfig stores both,
 * passes the reward load settings to AdpConfig and then starts AdInitializer. The internal getters
 * read this state, falling back to null or false while no config is set, and getApp throws until
 * initConfig has run.
 */
package com.pelrizo.support.adp

import android.app.Application
import com.pelrizo.support.adp.listener.AdListener
import com.pelrizo.support.adp.reward.RewardLoadConfig
import com.pelrizo.support.adp.reward2.AdpConfig

object AdManager {

    private lateinit var app: Application
    var config: AdConfig? = null

    internal fun getApp(): Application {
        return if (::app.isInitialized) {
            app
        } else throw Exception("should init application")
    }

    internal fun getGroupKey(): String {
        return config?.onlineParamsGroupKey ?: ""
    }

    internal fun getListener(): AdListener? {
        return config?.listener
    }

    internal fun isDebug(): Boolean {
        return config?.isDebug ?: false
    }

    fun initConfig(
        application: Application,
        config: AdConfig,
        rewardLoadConfig: RewardLoadConfig? = null
    ) {
        // Both fields are assigned before AdInitializer.init so that code it triggers can already
        // read them through the getters.
        this.config = config
        this.app = application
        AdpConfig.setConfig(rewardLoadConfig)
        AdInitializer.init(app)
    }

    /**
     * 激励广告 加载相关配置
     */
    fun setRewardLoadConfig(loadAdConfig: RewardLoadConfig) {
        AdpConfig.setConfig(loadAdConfig)
    }

    class AdConfig {
        var isDebug = false
        var ignoreActivity: List<String>? = null
        var listener: AdListener? = null
        var onlineParamsGroupKey: String? = null
        var uid: (() -> String?)? = null
        var smdid: (() -> String?)? = null
    }
}
