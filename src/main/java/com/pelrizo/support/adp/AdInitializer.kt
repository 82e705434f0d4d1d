package com.pelrizo.support.adp

import android.app.Application
import com.pelrizo.support.ad.base.AdSdkConfig

object AdInitializer {

    /**
     * Hands the application and the host's user id provider to the base SDK. The provider is read
     * on every call, so a uid set on AdManager.config later is still seen.
     */
    fun init(app: Application) {
        AdSdkConfig.init(app) { AdManager.config?.uid?.invoke() }
    }
}
