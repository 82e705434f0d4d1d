// Stand-in for the ad mediation base library's configuration, and for its configuration server:
// the host sets here what that server would send (reveal keys, the ad infos of each ad key, the rk,
// bid and mediation configs). Loads answer from those settings, later on the main looper.
package com.pelrizo.support.ad.base

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.config.RkConfig
import com.pelrizo.support.ad.base.load.AdLoadListener
import com.pelrizo.support.ad.base.load.LoadOptions
import com.pelrizo.support.ad.base.model.AdGroup

class AdSdkConfig private constructor(
    val application: Application,
    private val userIdProvider: () -> String?
) {
    fun userIdProvider(): () -> String? = userIdProvider

    class Placements(private val revealKeys: List<String>?) {
        fun revealKeys(): List<String>? = revealKeys
    }

    class MediationConfig(val gm: GmConfig?)

    class GmConfig(val appid: String?)

    class BidConfig(var lossPrice: Int? = null)

    companion object {
        private var sdkConfig: AdSdkConfig? = null

        /** Sent by the configuration server: the reward placements' keys, the first one first. */
        var revealKeys: List<String>? = null

        /** Sent by the configuration server: the GroMore mediation config. */
        var mediation: MediationConfig? = null

        /** Sent by the configuration server: the sub-ad keys (rk) and the bidding types (bd). */
        var rk: RkConfig? = null

        /** Sent by the configuration server: the price reported in loss notices. */
        val bidConfig = BidConfig()

        /** Sent by the configuration server: the ad infos that each ad key is filled with. */
        val adInfos = mutableMapOf<String, List<AdInfo>>()

        fun init(application: Application, userIdProvider: () -> String?) {
            sdkConfig = AdSdkConfig(application, userIdProvider)
        }

        fun config(): AdSdkConfig = checkNotNull(sdkConfig) { "AdSdkConfig.init has not run" }

        fun placements(): Placements = Placements(revealKeys)

        fun mediationConfig(): MediationConfig? = mediation

        fun getRkConfig(): RkConfig? = rk

        fun prepare() {
        }

        /**
         * Answers with one group per key that has ad infos, each group a new list, or with
         * onLoadEmpty() when no key has any.
         */
        fun loadAds(adKeys: Array<String>, listener: AdLoadListener, options: LoadOptions) {
            val groups = adKeys.mapNotNull { key ->
                adInfos[key]?.takeIf { it.isNotEmpty() }?.let { AdGroup(ArrayList(it)) }
            }.toMutableList()
            Handler(Looper.getMainLooper()).post {
                if (groups.isEmpty()) listener.onLoadEmpty() else listener.onLoadSuccessful(groups)
            }
        }
    }
}
