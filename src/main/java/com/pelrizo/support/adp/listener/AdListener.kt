package com.pelrizo.support.adp.listener

/**
 * Set by the host on AdManager.AdConfig.listener; receives every log that the library uploads.
 */
interface AdListener {
    fun onAdLog(log: String)
}
