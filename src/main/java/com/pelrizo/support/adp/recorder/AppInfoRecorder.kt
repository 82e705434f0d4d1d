package com.pelrizo.support.adp.recorder

import android.content.Context
import com.pelrizo.support.adp.AdManager

/**
 * Keeps the top cached price point in the app's SharedPreferences, for the host to read.
 */
object AppInfoRecorder {

    private const val PREFS_NAME = "adp_app_info"
    private const val KEY_VSTR = "vstr"

    fun appVstr(value: String) {
        AdManager.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_VSTR, value)
            .apply()
    }
}
