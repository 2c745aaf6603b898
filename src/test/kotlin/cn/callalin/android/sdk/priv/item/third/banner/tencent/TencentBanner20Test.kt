/*
 * Tests the Tencent banner item path, with StubAds standing in for the ad SDK. A proxy-sdk item
 * with qq image params is loaded through AdManager, and its banner view is kept by
 * TencentBanner20ViewHolderManager until bind places it into an AdItemView. The ad data read from
 * the SDK is submitted to the ProxyData log. Exposure is logged only once the view is attached and
 * the main looper has run, while StubAds clicks and closes turn into events, and a close hides the
 * item view and empties the banner. With the label-close style the banner goes into the layout's
 * container. A missing activity or an empty offer fails the load with RetryException.
 */
package cn.callalin.android.sdk.priv.item.third.banner.tencent

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import cn.callalin.android.sdk.priv.tencent.banner.TencentBanner20View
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
import sdkstub.StubAd
import sdkstub.StubAds
import testsupport.idleUntil
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class TencentBanner20Test {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = StubAds.reset()

    private fun ad(id: Int) = Ad().apply {
        this.id = 8
        list = mutableListOf(AdItem().apply {
            advertId = id
            type = "proxy-sdk"
            content.params = AdItemContentParams().apply { key2 = "qq"; type2 = "image"; appId = "app"; posId = "ban" }
        })
    }

    /**
     * context defaults to the test activity; passing null loads without one.
     */
    private fun load(ad: Ad, options: AdOptions, context: Activity? = activity) =
        offMain { AdManager.getInstance().loadAd(LoadParams(options, context), ad) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun events(name: String) = ShadowLog.getLogsForTag("AdEvent").count { it.msg == name }

    @Test
    fun bannerIsLoadedStoredPlacedAndReportsToTheHandler() {
        StubAds.offer("ban", StubAd().apply { json = JSONObject().put("txt", "Banner").put("img", "http://i/b") })
        val ad = ad(1)
        load(ad, AdOptions())
        // The loaded banner is looked up by its item and already holds one child.
        val banner = TencentBanner20ViewHolderManager.getView(ad.list[0])!!
        assertEquals(1, banner.childCount)
        // The ad data read from the SDK's raw JSON is submitted.
        idleUntil { ShadowLog.getLogsForTag("ProxyData").isNotEmpty() }
        val submitted = ShadowLog.getLogsForTag("ProxyData")[0].msg
        assertTrue(submitted, submitted.contains("\"title\":\"Banner\"") && submitted.contains("\"posId\":\"ban\""))

        val view = AdItemView(activity).apply { bind(ad, ad.list[0], AdOptions()) }
        // bind reuses the stored banner as the item view's first child instead of building a new
        // one.
        assertSame(banner, view.getChildAt(0))
        // No exposure is counted while the view is detached.
        assertEquals(0, events("1-展示"))
        activity.setContentView(view)
        // Attaching the view and idling the main looper triggers the single exposure event.
        idle()
        assertEquals(1, events("1-展示"))
        StubAds.click("ban")
        idle()
        assertEquals(1, events("1-点击"))
        // A close from the SDK hides the item view and removes the banner's child.
        StubAds.close("ban")
        idle()
        assertEquals(View.GONE, view.visibility)
        assertEquals(0, banner.childCount)
    }

    @Test
    fun labelCloseStyleFillsItsContainerAndNoActivityOrFillRemovesTheItem() {
        StubAds.offer("ban", StubAd())
        // In this style the banner sits inside the layout's container view.
        val options = AdOptions().apply { style = AdOptions.Style.IMAGE_TEXT_LABEL_CLOSE }
        val ad = ad(2)
        load(ad, options)
        val view = AdItemView(activity).apply { bind(ad, ad.list[0], options) }
        val container = view.findViewById<ViewGroup>(R.id.container)
        assertTrue(container.getChildAt(0) is TencentBanner20View)

        // Without an Activity the item is removed before any request; without a fill the load fails.
        StubAds.offer("ban", StubAd())
        assertThrows(RetryException::class.java) { load(ad(3), AdOptions(), null) }
        // Clearing all offers means ad(4) gets no fill.
        StubAds.reset()
        assertThrows(RetryException::class.java) { load(ad(4), AdOptions()) }
    }
}
