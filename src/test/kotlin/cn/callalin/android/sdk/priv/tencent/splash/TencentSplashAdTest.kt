package cn.callalin.android.sdk.priv.tencent.splash

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.tencent.TencentClickType
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
class TencentSplashAdTest {
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    private val callback = object : SplashCallback {
        override fun onAdClick(type: TencentClickType) { events += "click:$type" }
        override fun onAdExposure() { events += "exposure" }
        override fun onAdFailed() { events += "failed" }
        override fun onAdFinished() { events += "finished" }
        override fun onAdSkipped() { events += "skipped" }
    }

    private val loadCallback = object : ThirdLoadCallback<SplashAdWrapper> {
        override fun onLoaded(value: SplashAdWrapper, adData: AdData?) { events += "loaded:${adData?.title}" }
        override fun onError(t: Throwable, message: String?) { events += "error:$message" }
    }

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
    }

    @After
    fun tearDown() = StubAds.reset()

    private fun show(into: FrameLayout = container): List<String> {
        events.clear()
        StubAds.offer("sp", StubAd().apply { json = JSONObject().put("txt", "Splash") })
        TencentSplashAd().showSplash(activity, "app", "sp", into, callback, loadCallback)
        shadowOf(Looper.getMainLooper()).idle()
        return events
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loadsAndReportsClickFinishedOrSkippedOnce() {
        assertEquals(listOf("loaded:Splash", "exposure"), show())
        StubAds.click("sp")
        idleFor(6000)
        // A clicked ad reports neither finished nor skipped.
        assertEquals(listOf("loaded:Splash", "exposure", "click:NORMAL"), events)

        show()
        idleFor(6000)
        StubAds.close("sp")
        idleFor(10)
        assertEquals(listOf("loaded:Splash", "exposure", "finished"), events)

        show()
        StubAds.close("sp")
        idleFor(6000)
        assertEquals(listOf("loaded:Splash", "exposure", "skipped"), events)
    }

    @Test
    fun noAdBeforeLoadFailsTheLoadAndAfterLoadTheDisplay() {
        events.clear()
        TencentSplashAd().showSplash(activity, "app", "sp", container, callback, loadCallback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("error:${StubAds.TENCENT_NO_AD}"), events)

        // A container that is not shown gets the ad loaded, then no-ad.
        assertEquals(listOf("loaded:Splash", "failed"), show(FrameLayout(activity)))
    }
}
