/*
 * Drives toutiao proxy-sdk ad items through AdManager.loadAd against StubAds and checks what the
 * load writes into the item, which events the bound AdItemView logs, and how failures surface.
 * Each test seeds StubAds with offers keyed by slot id, builds a one-item Ad with ad(), loads it
 * on a worker thread via load(), then binds the item to an AdItemView. Results are read back from
 * ShadowLog, so setUp resets StubAds and the log before each test, and tearDown resets StubAds
 * again. idle() must run after binding or clicking, so that callbacks posted to the main looper
 * reach the log before it is checked.
 */
package cn.callalin.android.sdk.priv.item.third.toutiao

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdManager
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.logic.exception.RetryException
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubAd
import sdkstub.StubAds
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class ToutiaoItemsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CallalinConfig.init(app, ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * Builds an Ad whose single item is a proxy-sdk item with key2 toutiao. The slot id is "slot"
     * plus id, so ad(1, ...) requests "slot1", which must match the key given to StubAds.offer.
     * The Ad's own id is always 5, while advertId is id.
     */
    private fun ad(id: Int, type: String, detail: String?) = Ad().apply {
        this.id = 5
        list = mutableListOf(AdItem().apply {
            advertId = id
            this.type = "proxy-sdk"
            content.params = AdItemContentParams().apply {
                key2 = "toutiao"; type2 = type; originType = detail; appId = "tt"; slotId = "slot$id"; aspect = 2
            }
        })
    }

    /**
     * Template interstitial item. These tests look for its events under the advert id, e.g. "2-展示"
     * for dialog(2), while the multi-image item logs under "toutiao-slot1-".
     */
    private fun dialog(id: Int) = ad(id, "image", "templateInterstitial")

    /**
     * Runs loadAd off the main thread while the main looper is idled. activity defaults to null,
     * and the last test shows that a dialog load then fails.
     */
    private fun load(ad: Ad, activity: Activity? = null) = offMain { AdManager.getInstance().loadAd(LoadParams(AdOptions(), activity), ad) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Counts log lines under tag AdEvent whose message equals name exactly, so an event logged
     * twice gives a count of 2.
     */
    private fun events(name: String) = ShadowLog.getLogsForTag("AdEvent").count { it.msg == name }

    /**
     * True when EventLogger holds the failure line for this advert id and error code; the code is
     * compared as text.
     */
    private fun failedWith(id: Int, code: String) =
        ShadowLog.getLogsForTag("EventLogger").any { it.msg == "第三方拉取失败:广告Id:$id,errorCode:$code" }

    @Test
    fun multiImageItemIsFilledAndItsViewRegisteredWithTheSdk() {
        StubAds.offer("slot1", StubAd().apply { title = "TT"; imageUrl = "http://i/t1"; images = arrayListOf("http://i/t2"); iconUrl = "http://i/ic" })
        val ad = ad(1, "multiImage", null)
        load(ad)
        // The load copies the offer's title, imageUrl and iconUrl into the item's title, image and
        // icon.
        with(ad.list[0].content) { assertEquals(listOf("TT", "http://i/t1", "http://i/ic"), listOf(title, image, icon)) }
        AdItemView(app).bind(ad, ad.list[0], AdOptions())
        idle()
        // Binding alone logs exactly one show event once the looper has run.
        assertEquals(1, events("toutiao-slot1-展示"))
        assertTrue(StubAds.click("slot1"))
        idle()
        assertEquals(1, events("toutiao-slot1-点击"))
    }

    @Test
    fun templateInterstitialIsSizedToTheAdClosesOnTouchAndCountsAClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StubAds.offer("slot2", StubAd().apply { title = "Dlg"; widthPx = 500; heightPx = 750 })
        val ad = dialog(2)
        val output = load(ad, activity)
        assertEquals(1, events("2-展示"))
        val view = AdItemView(activity).apply { bind(ad, ad.list[0], AdOptions(), loadData = output) }
        val size = view.findViewById<View>(R.id.adContainer).layoutParams
        assertEquals(listOf(500, 750), listOf(size.width, size.height))
        // A single ACTION_UP on the close view is enough to hide the whole item view.
        view.findViewById<View>(R.id.close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(View.GONE, view.visibility)
        // The touch destroyed the ad: a later SDK click is dropped.
        StubAds.click("slot2")
        idle()
        assertEquals(0, events("2-点击"))

        // The second dialog checks the other path: a click from the SDK on a live ad both counts
        // and hides the view.
        StubAds.offer("slot3", StubAd())
        val second = dialog(3)
        val output3 = load(second, activity)
        val view3 = AdItemView(activity).apply { bind(second, second.list[0], AdOptions(), loadData = output3) }
        StubAds.click("slot3")
        idle()
        assertEquals(1, events("3-点击"))
        assertEquals(View.GONE, view3.visibility)
    }

    @Test
    fun templateInterstitialRendersAgainAndClosesOnATap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StubAds.offer("slot7", StubAd())
        val ad = dialog(7)
        val output = load(ad, activity)
        val view = AdItemView(activity)
        // Binding twice with the same load output must still leave a working close control.
        repeat(2) { view.bind(ad, ad.list[0], AdOptions(), loadData = output) }
        // Measure and layout give the close view real bounds, so a touch just inside its top-right
        // corner reaches it through the parent's dispatch.
        view.measure(1000 or View.MeasureSpec.EXACTLY, 1000 or View.MeasureSpec.EXACTLY)
        view.layout(0, 0, 1000, 1000)
        val close = view.findViewById<View>(R.id.close)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, close.right - 1f, close.top + 1f, 0))
        }
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun noFillSdkErrorOrNoActivityFailsTheLoad() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // slot4 has no offer, so the load fails with the SDK's no-ad code and throws
        // RetryException.
        assertThrows(RetryException::class.java) { load(dialog(4), activity) }
        assertTrue(failedWith(4, "${StubAds.TOUTIAO_NO_AD}"))
        StubAds.offerError("slot5", 40018, "bad slot")
        assertThrows(RetryException::class.java) { load(ad(5, "multiImage", null)) }
        assertTrue(failedWith(5, "40018"))
        // Without an Activity the dialog is not requested, so the fill stays for the next load.
        StubAds.offer("slot6", StubAd())
        assertThrows(RetryException::class.java) { load(dialog(6)) }
        // The offer for slot6, unused by the failed load, fills this one and logs one show event.
        load(dialog(6), activity)
        assertEquals(1, events("6-展示"))
    }
}
