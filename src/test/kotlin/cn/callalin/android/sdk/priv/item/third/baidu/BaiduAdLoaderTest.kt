/*
 * Drives loading of a proxy-sdk item with baidu params through AdManager.loadAd, against a
 * StubServer that either serves or fails the feed endpoint. A successful load fills the item's
 * content from the served fields and sends placeid and appid in the feed request. Binding the item
 * in an AdItemView then logs one exposure event, a click starts an activity for the served click
 * URL, and release removes the click listener. An empty feed or an HTTP error fails the load with
 * RetryException and logs the error code.
 */
package cn.callalin.android.sdk.priv.item.third.baidu

import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.router.UrlRouterFacade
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubServer
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class BaiduAdLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        CallalinConfig.init(app, ConfigOptions().setApiBaseUrl(server.url()))
        // The router is set up so that a click on the view can start an activity for the click
        // URL.
        UrlRouterFacade.init(app)
        ShadowLog.reset()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds a one-item Ad whose placeId is place<id> and whose advertId is id, so that stub
     * responses and log lines can be matched per test.
     */
    private fun ad(id: Int) = Ad().apply {
        this.id = 3
        list = mutableListOf(AdItem().apply {
            advertId = id
            type = "proxy-sdk"
            content.params = AdItemContentParams().apply { key2 = "baidu"; type2 = "multiImage"; appId = "bd"; placeId = "place$id" }
        })
    }

    /**
     * loadAd runs through offMain, and the returned Ad is the same object, now filled in.
     */
    private fun load(ad: Ad) = ad.also { offMain { AdManager.getInstance().loadAd(LoadParams(AdOptions()), it) } }

    /**
     * True when EventLogger holds the failure line for exactly this advert id and error code.
     */
    private fun failedWith(id: Int, code: String) =
        ShadowLog.getLogsForTag("EventLogger").any { it.msg == "第三方拉取失败:广告Id:$id,errorCode:$code" }

    @Test
    fun feedAdFillsTheItemAndTheItemViewIsHandedToTheData() {
        server.baiduAds("place1", """[{"tit":"Baidu","desc":"d","w_picurl":"http://i/b.png","icon":"http://i/ic","curl":"https://click.example/x"}]""")
        val ad = load(ad(1))
        with(ad.list[0].content) { assertEquals(listOf("Baidu", "http://i/b.png", "http://i/ic"), listOf(title, image, icon)) }
        assertTrue(server.requests().any { it.startsWith("GET /baidu/feed?") && "placeid=place1" in it && "appid=bd" in it })

        val view = AdItemView(app).apply { bind(ad, ad.list[0], AdOptions()) }
        // Exactly one exposure event is logged at bind time, keyed by key2 and placeId.
        assertEquals(1, ShadowLog.getLogsForTag("AdEvent").count { it.msg == "baidu-place1-展示" })
        assertTrue(view.performClick())
        assertEquals("https://click.example/x", shadowOf(app).nextStartedActivity?.dataString)
        // release must take the click listener off the view.
        view.release()
        assertFalse(view.hasOnClickListeners())
    }

    @Test
    fun noAdOrHttpFailureFailsTheLoadWithItsCode() {
        // Nothing is served for place2, so the load fails and the logged code is -1.
        assertThrows(RetryException::class.java) { load(ad(2)) }
        assertTrue(failedWith(2, "-1"))
        // When the endpoint answers 500, that status becomes the logged error code.
        server.fail("/baidu/feed", 500)
        assertThrows(RetryException::class.java) { load(ad(3)) }
        assertTrue(failedWith(3, "500"))
    }
}
