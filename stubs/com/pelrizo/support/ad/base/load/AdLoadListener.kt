// Stand-in for the ad mediation base library's answer to a load of ad keys.
package com.pelrizo.support.ad.base.load

import com.pelrizo.support.ad.base.model.AdGroup

interface AdLoadListener {
    fun onLoadSuccessful(ad: MutableList<AdGroup>)
    fun onLoadEmpty()
    fun onLoadFailed(ids: Array<out String>, message: String?, error: Throwable?)
}
