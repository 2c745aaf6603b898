/*
 * Exercises the Toutiao express ad loaders and wrappers against stubbed SDK classes. StubAds
 * queues ads or errors per slot and replays clicks, and results reach Result and Events only after
 * the main looper is idled. The tests check the AdData copied from one stub ad, the click versus
 * close rule for flow ads, error codes passed as messages, render failure on dialog loads, and
 * null data when SDK fields are absent.
 */
package app.ad.data.listener

import android.app.Activity
import android.os.Looper
import android.view.View
import app.ad.data.parse.AdDataParser
import app.ad.data.reward.RewardVideoAdWrapper
import app.ad.data.splash.SplashAdWrapper
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import app.ad.data.parse.TTAdClientHolder
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogAd
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogWrapLoader
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import sdkstub.StubAd
import sdkstub.StubAds
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToutiaoExpressAdsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every field of the stub ad has its own value, so the expected list shows which AdData field
     * came from which source.
     */
    private val stubAd = StubAd().apply {
        title = "T"; desc = "D"; source = "S"; iconUrl = "ic"; logoUrl = "lg"; imageUrl = "im"; videoUrl = "v"; adId = "id9"
        widthPx = 600; heightPx = 300
    }

    /**
     * Keeps only the last value, AdData and error message given to the loader callback.
     */
    private class Result<T> : ThirdLoadCallback<T> {
        var value: T? = null
        var adData: AdData? = null
        var error: String? = null
        override fun onLoaded(value: T, adData: AdData?) {
            this.value = value
            this.adData = adData
        }

        override fun onError(t: Throwable, message: String?) {
            error = message
        }
    }

    /**
     * One recorder for both listener interfaces: shows and clicks of either kind log the same
     * words, so splash and banner sequences compare alike.
     */
    private class Events : SplashAdCallback, BannerAdListener {
        val seen = mutableListOf<String>()
        override fun onShow() { seen += "show" }
        override fun onClick() { seen += "click" }
        override fun onClose() { seen += "close" }
        override fun onAdShow() { seen += "show" }
        override fun onAdClicked() { seen += "click" }
    }

    /**
     * A plain object handed to AdDataParser; the last test shows its H, D and S come back as
     * headline, desc and source name while the rest stay null.
     */
    @Suppress("unused")
    private class NoMedia {
        val e = arrayListOf<Any>()
        val j = "H"
        val i = "D"
        val d = "S"
        val adId = "x"
    }

    @Before
    fun setUp() {
        CallalinConfig.init(app, ConfigOptions())
        // Stub queues are cleared before and after each test so that offers cannot carry over into
        // another test.
        StubAds.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * With a positive ms the main looper clock advances that far and runs the tasks then due;
     * otherwise only tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run { if (ms > 0) idleFor(Duration.ofMillis(ms)) else idle() }

    private fun fields(d: AdData?) = d?.run { listOf(headline, firstItemTitle, desc, sourceName, iconUrl, logoUrl, coverUrl, videoUrl, adId, platformName) }

    /**
     * title feeds both headline and firstItemTitle, hence T twice, and platformName comes out as
     * toutiao.
     */
    private val expected = listOf("T", "T", "D", "S", "ic", "lg", "im", "v", "id9", "toutiao")

    @Test
    fun flowAndBannerLoadThroughTheSdkWithTheirAdData() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        StubAds.offer("flow", stubAd)
        StubAds.offer("flow2", stubAd)
        val flow = Result<ExpressAdView>()
        val flowEvents = Events()
        val otherEvents = Events()
        // A second ad of the same instance and activity sees no click of the first.
        ExpressFlowAd(controller.get()).apply {
            loadFlowAd("tt-express", "flow", 600, 300, 2f, flow, flowEvents)
            loadFlowAd("tt-express", "flow2", 600, 300, 2f, Result(), otherEvents)
        }
        idle()
        // The view's minimum width is the requested 600, and show fires once on load.
        assertEquals(600, flow.value!!.view.minimumWidth)
        assertEquals(expected, fields(flow.adData))
        assertEquals(listOf("show"), flowEvents.seen)
        // A click followed at once by a pause of the activity is a click; without the pause it is a close.
        StubAds.click("flow")
        idle()
        controller.pause()
        idle(150)
        controller.resume()
        StubAds.click("flow")
        idle(150)
        // The first click, followed by a pause, counts as a click; the second, with no pause
        // within 150 ms, counts as a close.
        assertEquals(listOf("show", "click", "close"), flowEvents.seen)
        assertEquals(listOf("show"), otherEvents.seen)

        StubAds.offer("banner", stubAd)
        val banner = Result<BannerAdResult>()
        val bannerEvents = Events()
        BannerAdLoader().loadBannerAd("tt-express", "banner", 600, 300, banner, bannerEvents)
        idle()
        // assertSame shows the banner's view is the same object as its ad's express view.
        assertSame(banner.value!!.ad.expressAdView, banner.value!!.view)
        assertEquals(expected, fields(banner.adData))
        StubAds.click("banner")
        idle()
        assertEquals(listOf("show", "click"), bannerEvents.seen)
        assertEquals(expected, fields(ToutiaoDialogAd(banner.value!!.ad, banner.value!!.view, controller.get()).adData))
    }

    @Test
    fun sdkErrorsAndAMissingClientReachTheCallback() {
        // An SDK error passes its code, not its message, as the callback's error text.
        StubAds.offerError("flow", 40004, "bad")
        val flow = Result<ExpressAdView>()
        ExpressFlowAd(null).loadFlowAd("tt-express", "flow", 600, 300, 2f, flow, null)
        val banner = Result<BannerAdResult>()
        BannerAdLoader().loadBannerAd("tt-express", "nothing", 600, 300, banner, null)
        val none = Result<ExpressAdView>()
        // A blank app id finds no client and fails with -1, and an unknown slot gets
        // TOUTIAO_NO_AD.
        ExpressFlowAd(null).loadFlowAd(" ", "flow", 600, 300, 2f, none, null)
        idle()
        assertEquals(listOf("40004", "${StubAds.TOUTIAO_NO_AD}", "-1"), listOf(flow.error, banner.error, none.error))
    }

    @Test
    fun dialogRenderFailureFailsTheLoad() {
        // A fake express ad whose render posts a render failure with code 107 to the stored
        // listener.
        val failing = object : TTNativeExpressAd {
            var listener: TTNativeExpressAd.ExpressAdInteractionListener? = null
            override fun render() = StubAds.post { listener?.onRenderFail(View(app), "render", 107) }
            override fun getExpressAdView(): View = View(app)
            override fun setExpressInteractionListener(listener: TTNativeExpressAd.ExpressAdInteractionListener?) { this.listener = listener }
            override fun destroy() {}
        }
        // The fake client goes into the shared clients map by reflection under its own app id, and
        // is removed after the load so that later tests do not find it.
        val clients = ReflectionHelpers.getField<HashMap<String, TTAdNative>>(TTAdClientHolder.manager, "clients")
        clients["tt-fail"] = object : TTAdNative(app) {
            override fun loadInteractionExpressAd(slot: AdSlot, l: TTAdNative.NativeExpressAdListener) = l.onNativeExpressAdLoad(mutableListOf<TTNativeExpressAd>(failing))
        }
        val dialog = Result<ToutiaoDialogAd>()
        ToutiaoDialogWrapLoader().load("tt-fail", "dlg", Robolectric.buildActivity(Activity::class.java).get(), 0, null, dialog)
        idle()
        clients.remove("tt-fail")
        // The render failure code becomes the load's error.
        assertEquals("107", dialog.error)
    }

    @Test
    fun wrappersExtractAdDataAndGiveNullWithoutTheSdkFields() {
        // rawAd builds the SDK-side object from the stub, and the splash and reward wrappers read
        // the same fields from it.
        val raw = StubAds.rawAd(stubAd)
        assertEquals(expected, fields(SplashAdWrapper(TTSplashAd(raw)).adData))
        assertEquals(expected, fields(RewardVideoAdWrapper(TTRewardVideoAd(raw)).ad))

        val bare = object : TTNativeExpressAd {
            override fun render() {}
            override fun getExpressAdView(): View = View(app)
            override fun setExpressInteractionListener(listener: TTNativeExpressAd.ExpressAdInteractionListener?) {}
            override fun destroy() {}
        }
        // An express ad without the SDK's internal fields gives null data in each wrapper below,
        // and so does a null ad.
        assertNull(ExpressAdInfo(bare).data)
        assertNull(ExpressAdDataHolder(bare).data)
        assertNull(ToutiaoDialogAd(bare, View(app), Robolectric.buildActivity(Activity::class.java).get()).adData)
        assertNull(SplashAdWrapper(null).adData)
        assertNull(RewardVideoAdWrapper(null).ad)
        // The parser stops at the first missing field: without media, neither media, video nor adId are read.
        assertEquals(listOf("H", "D", "S", null, null, null, "toutiao"),
                AdDataParser(NoMedia()).toAdData().run { listOf(headline, desc, sourceName, logoUrl, videoUrl, adId, platformName) })
    }
}
