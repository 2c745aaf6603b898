/*
 * Tests the Tencent template-interstitial item, which TencentDialogLoader shows over the activity
 * given in LoadParams instead of inside the item view. A load against a live activity shows the ad
 * at once, so both the exposure event and the fetch-success event are logged by the time loadAd
 * returns. The bound AdItemView is not clickable and is hidden when StubAds closes the ad. Other
 * tests check that repeated SDK clicks count once, that hiding the window before the ad arrives
 * fails the load and leaves the application's lifecycle-callback list at its earlier size, and
 * that a backgrounded or finishing activity fails the load.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.interstitial

import android.app.Activity
import android.os.Looper
import android.view.View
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
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.tencent.dialog.TencentDialogData
import cn.callalin.android.sdk.priv.tencent.dialog.TencentDialogLoader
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import sdkstub.StubAd
import sdkstub.StubAds
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class TencentInterstitialTest {

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * The templateInterstitial originType marks the item as an interstitial, and posId dlg matches
     * the StubAds offers.
     */
    private fun ad(id: Int) = Ad().apply {
        this.id = 9
        list = mutableListOf(AdItem().apply {
            advertId = id
            type = "proxy-sdk"
            content.params = AdItemContentParams().apply {
                key2 = "qq"; type2 = "image"; originType = "templateInterstitial"; appId = "app"; posId = "dlg"
            }
        })
    }

    /**
     * The activity travels in LoadParams, because the ad is shown over it.
     */
    private fun load(activity: Activity, ad: Ad) = offMain { AdManager.getInstance().loadAd(LoadParams(AdOptions(), activity), ad) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun events(name: String) = ShadowLog.getLogsForTag("AdEvent").count { it.msg == name }

    @Test
    fun shownForLiveActivityCountsOneClickAndClosesTheItem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StubAds.offer("dlg", StubAd().apply { json = JSONObject().put("txt", "Dialog").put("rl", "http://c") })
        val ad = ad(1)
        load(activity, ad)
        // Success is reported on exposure, so the view statistic is already there.
        assertEquals(1, events("1-展示"))
        assertTrue(ShadowLog.getLogsForTag("AdEvent").any { it.msg == "广点通图片1-拉取成功" })
        val view = AdItemView(activity).apply { bind(ad, ad.list[0], AdOptions()) }
        // The item view itself takes no clicks.
        assertFalse(view.isClickable)
        StubAds.close("dlg")
        idle()
        // Closing the ad hides the bound item view.
        assertEquals(View.GONE, view.visibility)

        StubAds.offer("dlg", StubAd())
        val second = ad(2)
        load(activity, second)
        StubAds.click("dlg")
        idle()
        StubAds.click("dlg")
        idle()
        // Two SDK clicks on the same ad add up to one click event.
        assertEquals(1, events("2-点击"))
    }

    @Test
    fun adArrivingWhileTheWindowIsHiddenLeavesNoLifecycleCallbacks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Reads the application's lifecycle-callback list by reflection, so registrations can be
        // counted before and after the load.
        val callbacks = ReflectionHelpers.getField<ArrayList<*>>(activity.application, "mActivityLifecycleCallbacks")
        val before = callbacks.size
        StubAds.offer("dlg", StubAd())
        var failed = false
        // Calls the loader directly, without AdManager, so the test's own callback sees the
        // failure.
        TencentDialogLoader().load(activity, "app", "dlg", null, object : ThirdLoadCallback<TencentDialogData> {
            override fun onLoaded(value: TencentDialogData, adData: AdData?) {}
            override fun onError(t: Throwable, message: String?) { failed = true }
        })
        // Hiding the decor view before the looper runs means the ad arrives while the window is
        // not visible.
        activity.window.decorView.visibility = View.GONE
        idle()
        assertTrue(failed)
        // The failed show must leave no extra lifecycle callback registered.
        assertEquals(before, callbacks.size)
    }

    @Test
    fun backgroundActivityOrNoFillFailsTheLoad() {
        StubAds.offer("dlg", StubAd())
        // create() without resuming leaves the activity in the background.
        val hidden = Robolectric.buildActivity(Activity::class.java).create().get()
        assertThrows(RetryException::class.java) { load(hidden, ad(3)) }
        // An activity that has already finished fails in the same way.
        val finishing = Robolectric.buildActivity(Activity::class.java).setup().get().apply { finish() }
        assertThrows(RetryException::class.java) { load(finishing, ad(4)) }
        // Neither of the failed loads showed anything.
        assertEquals(0, events("3-展示") + events("4-展示"))

        // The fill was never asked for; with the activity live it is shown. Then nothing is left.
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        load(live, ad(5))
        assertEquals(1, events("5-展示"))
        // The single offer was used by ad 5, so ad 6 gets no fill and logs the TENCENT_NO_AD code.
        assertThrows(RetryException::class.java) { load(live, ad(6)) }
        assertTrue(ShadowLog.getLogsForTag("EventLogger").any { it.msg == "第三方拉取失败:广告Id:6,errorCode:${StubAds.TENCENT_NO_AD}" })
    }
}
