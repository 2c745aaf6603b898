/*
 * Drives the URL routes registered by AdManager.init through UrlRouterFacade.openUrl, with a stub
 * server supplying config. opened pops the next started activity and returns its data URL, and
 * setUp reinitialises config and online settings so each test reads its own server. The tests
 * cover the egg toast, the drive and welfare pages, and the tab URL whose mode chooses between
 * them.
 */
package ad.scheme.handler

import android.content.Intent
import android.os.Looper
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.sdk.advert.ad.AdManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sdkstub.StubServer

@RunWith(RobolectricTestRunner::class)
class SchemeRegistryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    /** The opened page URL, or null when nothing was started. */
    private fun opened(): String? = shadowOf(app).nextStartedActivity?.also {
        assertEquals(Intent.ACTION_VIEW, it.action)
    }?.dataString

    @Before
    fun setUp() {
        server = StubServer.start()
        val options = ConfigOptions().setApiBaseUrl(server.url())
        // AdManager.init runs once per JVM (it is idempotent); the config follows this test's application.
        AdManager.getInstance().init(app, options)
        CallalinConfig.init(app, options)
        // The refresh pulls online values from the stub server before any route is opened.
        OnlineConfig.getInstance().refresh()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun adManagerInitRoutesEggDriveAndWelfareUrls() {
        assertTrue(UrlRouterFacade.openUrl("http://advert.nav.vendor.example/egg"))
        // Idling the main looper lets posted work, here the toast, run before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("广告SDK debug=false", ShadowToast.getTextOfLatestToast())

        // The drive and welfare routes keep the query as given, percent-encoding included, and
        // move it onto a fixed web page.
        assertTrue(UrlRouterFacade.openUrl("https://advert.nav.vendor.example/ad/drive?title=%E9%A9%BE%E8%80%83"))
        assertEquals("https://www.company.example/ad/drive?title=%E9%A9%BE%E8%80%83", opened())
        assertTrue(UrlRouterFacade.openUrl("http://advert.nav.vendor.example/ad/welfare?title=w"))
        assertEquals("https://www.company.example/ad/welfare?title=w", opened())
    }

    @Test
    fun tabModeChoosesThePageAndAMissingTitleOpensItWithoutOne() {
        // A served welfare_url replaces the welfare page once online config is refreshed.
        server.config("welfare_url", "https://w.example/fl")
        OnlineConfig.getInstance().refresh()
        val tab = "http://busybox.nav.vendor.example/car-advert/open"

        // mode 2 opens the welfare page titled with tabRightText, while mode x or no mode opens
        // drive titled with tabLeftText.
        assertTrue(UrlRouterFacade.openUrl("$tab?mode=2&tabLeftText=a&tabRightText=b"))
        assertEquals("https://w.example/fl?title=b", opened())
        assertTrue(UrlRouterFacade.openUrl("$tab?mode=x&tabLeftText=a&tabRightText=b"))
        assertEquals("https://www.company.example/ad/drive?title=a", opened())
        assertTrue(UrlRouterFacade.openUrl("$tab?tabLeftText=c"))
        assertEquals("https://www.company.example/ad/drive?title=c", opened())

        // A missing or empty title drops the title parameter rather than sending it empty.
        assertTrue(UrlRouterFacade.openUrl("$tab?mode=2&tabLeftText=a"))
        assertEquals("https://w.example/fl", opened())
        assertTrue(UrlRouterFacade.openUrl("http://advert.nav.vendor.example/ad/drive"))
        assertEquals("https://www.company.example/ad/drive", opened())
        assertTrue(UrlRouterFacade.openUrl("http://advert.nav.vendor.example/ad/welfare?title="))
        assertEquals("https://w.example/fl", opened())
        // No further activity is queued after the last route.
        assertNull(opened())
    }
}
