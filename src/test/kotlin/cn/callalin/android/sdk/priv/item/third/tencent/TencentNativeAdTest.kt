/*
 * Tests the Tencent native ad path, where params.selfRenderingVersion picks the loader and StubAds
 * stands in for the SDK. Each test offers a StubAd for a posId and loads a one-item Ad through
 * AdManager off the main thread. It then binds the item in an AdItemView attached to a fresh
 * activity and idles the main looper. The checks cover which content fields each version fills,
 * that the bound view is wrapped in a NativeAdContainer, that exposure and click events are logged
 * once, that release stops later SDK clicks, and that an SDK error fails the load with its code
 * logged.
 */
package cn.callalin.android.sdk.priv.item.third.tencent

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdManager
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.logic.image.imageFile
import cn.callalin.android.sdk.priv.logic.exception.RetryException
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import com.qq.e.ads.nativ.widget.NativeAdContainer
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
import sdkstub.StubServer
import testsupport.idleUntil
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class TencentNativeAdTest {

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * posId is pos<id>, so offers and event names stay separate per test; selfRenderingVersion is
     * null, 1 or 2 depending on the case.
     */
    private fun qq(id: Int, version: String?) = AdItem().apply {
        advertId = id
        type = "proxy-sdk"
        content.params = AdItemContentParams().apply {
            key2 = "qq"; type2 = "multiImage"; appId = "app"; posId = "pos$id"; selfRenderingVersion = version
        }
    }

    private fun load(item: AdItem) = Ad().apply { id = 7; list = mutableListOf(item) }.also {
        offMain { AdManager.getInstance().loadAd(LoadParams(AdOptions()), it) }
    }

    /**
     * Attaches the bound view to a new activity's content and runs pending main-looper work, so
     * exposure can be reported before the test checks it.
     */
    private fun bind(ad: Ad) = AdItemView(Robolectric.buildActivity(Activity::class.java).setup().get()).apply {
        bind(ad, ad.list[0], AdOptions())
        (context as Activity).setContentView(this)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun events(name: String) = ShadowLog.getLogsForTag("AdEvent").count { it.msg == name }

    @Test
    fun selfRenderedAndNativeItemsAreLoadedBoundAndReportToTheHandler() {
        StubAds.offer("pos1", StubAd().apply { title = "One"; images = arrayListOf("http://i/1a", "http://i/1b"); iconUrl = "http://i/c" })
        val v1 = load(qq(1, null))
        // With no version, the first offered image becomes content.image.
        with(v1.list[0].content) { assertEquals(listOf("One", "http://i/1a", "http://i/c"), listOf(title, image, icon)) }
        val view1 = bind(v1)
        assertTrue(view1.getChildAt(0) is NativeAdContainer)
        assertTrue(StubAds.click("pos1"))

        StubAds.offer("pos2", StubAd().apply { title = "Two"; desc = "D"; imageUrl = "http://i/2"; iconUrl = "http://i/c2" })
        val v2 = load(qq(2, "2"))
        // Version 2 fills the subtitle from desc and the image from imageUrl.
        with(v2.list[0].content) { assertEquals(listOf("Two", "D", "http://i/2", "http://i/c2"), listOf(title, subtitle, image, icon)) }
        val view2 = bind(v2)
        val container = view2.getChildAt(0) as NativeAdContainer
        assertEquals(1, events("2-展示"))
        // A click on the container's first child is logged as one click event.
        container.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events("2-点击"))
        // Release destroys the SDK ad: later SDK clicks are dropped.
        view2.release()
        StubAds.click("pos2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events("2-点击"))
    }

    @Test
    fun selfRenderedItemReportsExposureAndClickToTheHandler() {
        StubAds.offer("pos6", StubAd().apply { title = "Six"; images = arrayListOf("http://i/6") })
        bind(load(qq(6, "1")))
        assertTrue(StubAds.click("pos6"))
        shadowOf(Looper.getMainLooper()).idle()
        // Version 1 reports one exposure and one SDK click.
        assertEquals(listOf(1, 1), listOf(events("6-展示"), events("6-点击")))
    }

    @Test
    fun bothVersionsShowTitleAndImageInsideTheContainer() {
        // Serves a real 40x20 image so that the image view can actually receive a drawable.
        val server = StubServer.start().file("/a.png", imageFile("a.png", 40, 20).readBytes())
        try {
            val url = server.url() + "/a.png"
            StubAds.offer("pos7", StubAd().apply { title = "Seven"; images = arrayListOf(url) })
            StubAds.offer("pos8", StubAd().apply { title = "Eight"; imageUrl = url })
            for ((id, version, title) in listOf(Triple(7, "1", "Seven"), Triple(8, "2", "Eight"))) {
                // Version 1 is offered an images list and version 2 an imageUrl, yet both show the
                // title and the image inside the container.
                val container = bind(load(qq(id, version))).getChildAt(0) as NativeAdContainer
                assertEquals(title, container.findViewById<TextView>(R.id.title).text.toString())
                // Image loading finishes asynchronously, so the test polls until the drawable is
                // set.
                idleUntil { container.findViewById<AdImageView>(R.id.image).drawable != null }
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun versionPicksTheLoaderAndNoFillFailsTheLoad() {
        // Only the native 2.0 loader (version 2) fills the image list.
        StubAds.offer("pos3", StubAd().apply { title = "T"; images = arrayListOf("http://i/a", "http://i/b") })
        assertEquals(listOf("http://i/a", "http://i/b"), load(qq(3, "2")).list[0].content.images.map { it.image })
        StubAds.offer("pos4", StubAd().apply { title = "T"; images = arrayListOf("http://i/a") })
        // Version 1 leaves content.images empty even when an image is offered.
        assertTrue(load(qq(4, "1")).list[0].content.images.isEmpty())

        // An SDK error with code 5005 fails the load as RetryException, and the code appears in
        // the failure log.
        StubAds.offerError("pos5", 5005, "limit")
        assertThrows(RetryException::class.java) { load(qq(5, "2")) }
        assertTrue(ShadowLog.getLogsForTag("EventLogger").any { it.msg == "第三方拉取失败:广告Id:5,errorCode:5005" })
    }
}
