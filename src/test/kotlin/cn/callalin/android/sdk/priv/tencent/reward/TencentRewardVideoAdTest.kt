package cn.callalin.android.sdk.priv.tencent.reward

import android.os.Looper
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubAd
import sdkstub.StubAds
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TencentRewardVideoAdTest {
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun load(validMs: Long = 60_000, fill: Boolean = true) = TencentRewardVideoAd().apply {
        events.clear()
        if (fill) StubAds.offer("rv", StubAd().apply { this.validMs = validMs; json = JSONObject().put("txt", "Video") })
        listener = object : RewardVideoCallback {
            override fun onError(e: Throwable) { events += "error:${e.message}" }
            override fun onADClick() { events += "click" }
            override fun onADClose() { events += "close" }
            override fun onADExpose() { events += "expose" }
            override fun onADShow() { events += "show" }
            override fun onReward() { events += "reward" }
            override fun onVideoComplete() { events += "complete" }
        }
        loadCallback = object : ThirdLoadCallback<RewardVideoWrapper> {
            override fun onLoaded(value: RewardVideoWrapper, adData: AdData?) { events += "loaded:${adData?.title}" }
            override fun onError(t: Throwable, message: String?) { events += "loadError:$message" }
        }
        loadAd(RuntimeEnvironment.getApplication(), "app", "rv")
        idle()
    }

    @Test
    fun loadsShowsOnceAndCountsOneClick() {
        val ad = load()
        assertEquals(listOf("loaded:Video"), events)
        assertTrue(ad.isAvailable())
        ad.showAd()
        idle()
        assertFalse(ad.isAvailable())
        StubAds.click("rv")
        StubAds.click("rv")
        idle()
        ad.showAd()
        assertEquals(listOf("loaded:Video", "show", "expose", "complete", "reward", "click", "error:RewardVideoAD invalid"), events)
    }

    @Test
    fun expiresASecondEarlyAndSplitsErrorsAtShow() {
        val ad = load(validMs = 1500)
        assertTrue(ad.isAvailable())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(ad.isAvailable())

        load(fill = false)
        assertEquals(listOf("loadError:${StubAds.TENCENT_NO_AD}"), events)

        val played = load()
        StubAds.offerError("rv", 5003, "视频素材播放错误")
        played.showAd()
        idle()
        assertEquals(listOf("loaded:Video", "show", "expose", "error:error code: 5003,error msg:视频素材播放错误"), events)
    }
}
