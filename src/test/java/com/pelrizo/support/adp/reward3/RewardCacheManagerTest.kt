/*
 * Tests RewardCacheManager, which holds a single bidding ad for the reward type, and setup makes
 * reward a bidding type. bid() offers one info, runs loadAd and idles, and returns the cached
 * entry or null. The tests cover price comparison against the cached ad, loss reasons, expiry, and
 * the win or loss report when an ad is shown.
 */
package com.pelrizo.support.adp.reward3

import com.pelrizo.support.ad.baidu.info.BaiduAdInfo
import com.pelrizo.support.ad.base.AdSdkConfig
import com.pelrizo.support.ad.base.BiddingAdInfo
import com.pelrizo.support.ad.base.config.AdType
import com.pelrizo.support.ad.base.config.RkConfig
import com.pelrizo.support.ad.base.load.bid.AdFailReason
import com.pelrizo.support.ad.gdt.info.GdtAdInfo
import com.pelrizo.support.adp.HostTest
import com.pelrizo.support.adp.reward2.model.CacheWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class RewardCacheManagerTest : HostTest() {
    private val key = AdType.REWARD.key
    private lateinit var manager: RewardCacheManager

    @Before
    fun bidForRewards() {
        AdSdkConfig.rk = RkConfig(null, listOf(key))
        manager = RewardCacheManager(activity)
    }

    private fun bid(info: BiddingAdInfo): CacheWrapper? {
        AdSdkConfig.adInfos[key] = listOf(info)
        manager.loadAd()
        idle()
        return manager.getRewardWrapper().singleOrNull()
    }

    @Test
    fun aBidAtOrAboveTheCachedPriceReplacesItAndALowerOneLoses() {
        val first = GdtAdInfo(key, "700", "1", fill = fill())
        bid(first)
        // An equal price replaces the cached ad. The earlier 700 Gdt ad loses with LOW_PRICE and
        // with the lossPrice of 3 set in HostTest.
        val equal = BaiduAdInfo(key, "700", "2", fill = fill())
        assertSame(equal, bid(equal)!!.wrapper.adInfo)
        assertEquals(AdFailReason.LOW_PRICE, first.lossReason)
        assertEquals(3, first.lossPrice)

        // A lower bid of 600 loses and leaves the cached ad in place, with no loss reason recorded
        // on it.
        val lower = GdtAdInfo(key, "600", "3", fill = fill())
        assertSame(equal, bid(lower)!!.wrapper.adInfo)
        assertEquals(AdFailReason.LOW_PRICE, lower.lossReason)
        assertNull(equal.lossReason)
    }

    @Test
    fun aWinnerWithoutFillLosesWithNoData() {
        // Without a fill the winning bid loads nothing, so nothing is cached and it loses with
        // NO_DATA.
        val empty = GdtAdInfo(key, "700", "1")
        assertNull(bid(empty))
        assertEquals(AdFailReason.NO_DATA, empty.lossReason)
    }

    @Test
    fun nothingIsBidForWhenRewardIsNotABiddingType() {
        AdSdkConfig.rk = RkConfig(null, listOf("splash"))
        assertNull(bid(GdtAdInfo(key, "700", "1", fill = fill())))
    }

    @Test
    fun theCachedAdExpiresAfterTheTimeOut() {
        initHost(loadConfig(timeOut = 10))
        val wrapper = bid(GdtAdInfo(key, "700", "1", fill = fill()))!!.wrapper
        // With a 10 second time out, an entry 10.5 seconds old is still returned while one 11
        // seconds old is not.
        manager.rewardWrapper = CacheWrapper(wrapper, key, System.currentTimeMillis() - 10_500)
        assertEquals(1, manager.getRewardWrapper().size)
        manager.rewardWrapper = CacheWrapper(wrapper, key, System.currentTimeMillis() - 11_000)
        assertTrue(manager.getRewardWrapper().isEmpty())
    }

    @Test
    fun showingTheCachedAdWinsAndShowingAnotherMakesItLose() {
        val cachedInfo = GdtAdInfo(key, "700", "1", fill = fill())
        val cached = bid(cachedInfo)!!
        val other = CacheWrapper(loadedWrapper(GdtAdInfo("common", "800", "2", fill = fill())), "common", System.currentTimeMillis())

        // Showing another ad reports the cached bid as lost for low price but keeps it. Showing
        // the cached ad itself marks it won, with the second argument's info as winInfo, and
        // removes it.
        manager.removeCacheRewardWithReport(other, other)
        assertEquals(AdFailReason.LOW_PRICE, cachedInfo.lossReason)
        assertSame(cached, manager.getRewardWrapper().single())

        manager.removeCacheRewardWithReport(cached, other)
        assertTrue(cachedInfo.won)
        assertSame(other.wrapper.adInfo, cachedInfo.winInfo)
        assertTrue(manager.getRewardWrapper().isEmpty())
    }
}
