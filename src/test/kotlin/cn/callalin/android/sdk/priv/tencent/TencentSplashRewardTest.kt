/*
 * Runs TencentSplashAd and TencentRewardVideoAd against StubAds under slot "t" and records every
 * callback as a string in events, so the tests compare whole sequences. Load results come through
 * the shared ThirdLoadCallback from loads(), which also keeps the last AdData in loaded. splash()
 * and reward() each clear events, optionally offer a fill, start the ad and idle the main looper.
 * Later clicks, closes and the passing of time are driven through StubAds and idle(ms), which
 * advances the looper's clock.
 */
package cn.callalin.android.sdk.priv.tencent

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.tencent.reward.RewardVideoCallback
import cn.callalin.android.sdk.priv.tencent.reward.TencentRewardVideoAd
import cn.callalin.android.sdk.priv.tencent.splash.SplashCallback
import cn.callalin.android.sdk.priv.tencent.splash.TencentSplashAd
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubAd
import sdkstub.StubAds
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TencentSplashRewardTest {
    private val events = mutableListOf<String>()
    private var loaded: AdData? = null

    /**
     * Generic so the same recorder serves both ad kinds. onLoaded logs the AdData title; the
     * offer's json carries txt "Ad", and the tests expect "loaded:Ad".
     */
    private fun <T> loads() = object : ThirdLoadCallback<T> {
        override fun onLoaded(value: T, adData: AdData?) { events += "loaded:${adData?.title}"; loaded = adData }
        override fun onError(t: Throwable, message: String?) { events += "error:$message" }
    }

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * idleFor advances the main looper's clock by ms and runs whatever falls due, so countdowns
     * pass without real waiting.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * validMs sets how long the offer stays valid; the 60 s default keeps it valid for the whole
     * test.
     */
    private fun offer(validMs: Long = 60_000) = StubAds.offer("t", StubAd().apply { this.validMs = validMs; json = JSONObject().put("txt", "Ad") })

    private fun splash(container: FrameLayout, fill: Boolean = true): List<String> {
        events.clear()
        if (fill) offer()
        TencentSplashAd().showSplash(container.context as Activity, "app", "t", container, object : SplashCallback {
            override fun onAdClick(type: TencentClickType) { events += "click:$type" }
            override fun onAdExposure() { events += "exposure" }
            override fun onAdFailed() { events += "failed" }
            override fun onAdFinished() { events += "finished" }
            override fun onAdSkipped() { events += "skipped" }
        }, loads())
        idle()
        return events
    }

    @Test
    fun splashLoadsAndReportsClickFinishedOrSkippedOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        assertEquals(listOf("loaded:Ad", "exposure"), splash(container))
        StubAds.click("t")
        // 6000 ms runs the countdown out, and after the click nothing more is reported.
        idle(6000)
        // A clicked ad reports neither finished nor skipped; a skip or the countdown's end wins once.
        assertEquals(listOf("loaded:Ad", "exposure", "click:NORMAL"), events)
        splash(container)
        idle(6000)
        // A close after the countdown has run out reports finished, not skipped.
        StubAds.close("t")
        idle(10)
        assertEquals(listOf("loaded:Ad", "exposure", "finished"), events)
        splash(container)
        // A close before any time passes reports skipped.
        StubAds.close("t")
        idle(6000)
        assertEquals(listOf("loaded:Ad", "exposure", "skipped"), events)

        // No ad before the load fails the load; after it (container not shown) the display.
        assertEquals(listOf("error:${StubAds.TENCENT_NO_AD}"), splash(container, fill = false))
        // A new FrameLayout that was never attached to the activity loads the ad but fails to
        // display it.
        assertEquals(listOf("loaded:Ad", "failed"), splash(FrameLayout(activity)))
    }

    @Test
    fun splashAndRewardStampTheirOwnIdsAfterABannerLoad() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Ids set for a banner before each load must not leak into the splash or reward AdData,
        // which must keep the "app" and "t" the test passes.
        TencentConfig.TencentIds.set("gdt-banner-app", "banner", "tencent")
        splash(FrameLayout(activity).also { activity.setContentView(it) })
        assertEquals(listOf("app", "t"), listOf(loaded?.appId, loaded?.posId))
        TencentConfig.TencentIds.set("gdt-banner-app", "banner", "tencent")
        reward()
        assertEquals(listOf("app", "t"), listOf(loaded?.appId, loaded?.posId))
    }

    /**
     * Builds, fills and loads a reward ad and returns it so tests can show it; listener and
     * loadCallback are set before loadAd.
     */
    private fun reward(fill: Boolean = true, validMs: Long = 60_000) = TencentRewardVideoAd().apply {
        events.clear()
        if (fill) offer(validMs)
        listener = object : RewardVideoCallback {
            override fun onError(e: Throwable) { events += "fail:${e.message}" }
            override fun onADClick() { events += "click" }
            override fun onADClose() { events += "close" }
            override fun onADExpose() { events += "expose" }
            override fun onADShow() { events += "show" }
            override fun onReward() { events += "reward" }
            override fun onVideoComplete() { events += "complete" }
        }
        loadCallback = loads()
        loadAd(RuntimeEnvironment.getApplication(), "app", "t")
        idle()
    }

    @Test
    fun rewardShowsOnceWhileAvailableAndSplitsErrorsAtShow() {
        val ad = reward()
        assertTrue(ad.isAvailable())
        ad.showAd()
        idle()
        assertFalse(ad.isAvailable())
        // Two clicks produce a single click event in the expected list.
        StubAds.click("t")
        StubAds.click("t")
        idle()
        // Showing a second time fails with the invalid message.
        ad.showAd()
        assertEquals(listOf("loaded:Ad", "show", "expose", "complete", "reward", "click", "fail:RewardVideoAD invalid"), events)

        // Unavailable from one second before expiry.
        val expiring = reward(validMs = 1500)
        assertTrue(expiring.isAvailable())
        // The offer is valid for 1500 ms. At 600 ms less than one second remains, so isAvailable
        // turns false.
        idle(600)
        assertFalse(expiring.isAvailable())

        reward(fill = false)
        assertEquals(listOf("error:${StubAds.TENCENT_NO_AD}"), events)
        val played = reward()
        // The error is queued on slot t after the load. It surfaces only on showAd, after show and
        // expose, with its code and message formatted into the failure.
        StubAds.offerError("t", 5003, "视频素材播放错误")
        played.showAd()
        idle()
        assertEquals(listOf("loaded:Ad", "show", "expose", "fail:error code: 5003,error msg:视频素材播放错误"), events)
    }
}
