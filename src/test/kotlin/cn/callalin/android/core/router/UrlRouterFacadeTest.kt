/*
 * Tests how UrlRouterFacade routes a URL text: to a scheme handler, to a host or host-plus-path
 * handler, to a registered activity, through the virtual-URL table, or else to a browser
 * ACTION_VIEW intent. Each test starts a StubServer, points CallalinConfig at it and refreshes
 * OnlineConfig before UrlRouterFacade.init, so routing reads the server's online config. Handlers
 * append each URL they get to the shared seen list. Started intents are popped from the
 * Robolectric application shadow, which shows what, if anything, was launched.
 */
package cn.callalin.android.core.router

import android.app.Activity
import android.content.Intent
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubServer

@RunWith(RobolectricTestRunner::class)
class UrlRouterFacadeTest {
    /**
     * The Robolectric application; every intent the router starts from it is recorded on its
     * shadow and read back by nextView.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * Every URL passed to a test handler, in call order, so a test can check which URLs reached a
     * handler and in what exact form.
     */
    private val seen = mutableListOf<String>()

    /**
     * The handler's return value becomes the answer of openUrl, so handler(false) lets a test see
     * a false answer passed straight through.
     */
    private fun handler(result: Boolean = true) = UrlRouter.UrlHandler { _, url -> seen += url; result }

    /**
     * Pops the oldest intent started since the last call; null means nothing was launched.
     */
    private fun nextView(): Intent? = shadowOf(app).nextStartedActivity

    @Before
    fun setUp() {
        // The server must be running before init, because its url() becomes the API base URL for
        // the config.
        server = StubServer.start()
        CallalinConfig.init(app, ConfigOptions().setApiBaseUrl(server.url()))
        // Loads the online config, including virtual_protocols, from the stub before the router is
        // set up.
        OnlineConfig.getInstance().refresh()
        UrlRouterFacade.init(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun routesToHandlersAndFallsBackToTheBrowserWithCommonParams() {
        val host = handler()
        val path = handler()
        // The key is an http host with no path, so it matches any path on that host.
        UrlRouterFacade.registerHandler("http://host.nav.example", host)
        // This key carries a path, so only that path on page.nav.example matches it.
        UrlRouterFacade.registerHandler("https://page.nav.example/a/b", path)

        // An https URL still reaches the handler registered under http, so routing treats the two
        // schemes alike.
        assertTrue(UrlRouterFacade.openUrl("https://host.nav.example/any?x=1"))
        assertTrue(UrlRouterFacade.openUrl("http://page.nav.example/a/b?y=2"))
        // Handlers get the URL exactly as passed, with its scheme and query unchanged.
        assertEquals(listOf("https://host.nav.example/any?x=1", "http://page.nav.example/a/b?y=2"), seen)
        assertTrue(UrlRouterFacade.hasHandler("https://host.nav.example"))
        assertSame(path, UrlRouterFacade.getHandler("http://page.nav.example/a/b"))

        // No handler matches this nav host, so the URL goes to the browser with pkg added and the
        // existing ver=9 kept.
        assertTrue(UrlRouterFacade.openUrl("http://other.nav.example/p?ver=9"))
        val intent = nextView()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("other.nav.example", intent.data!!.host)
        assertEquals(app.packageName, intent.data!!.getQueryParameter("pkg"))
        assertEquals("9", intent.data!!.getQueryParameter("ver"))

        // With fallback turned off, an unmatched URL gives false and nothing is started.
        assertFalse(UrlRouterFacade.openUrlWithFallback("http://other.nav.example/p", false))
        assertNull(nextView())
    }

    @Test
    fun lookupsUseTheRawTextAndUnmatchedUrlsGetNoCommonParamsOutsideNav() {
        UrlRouterFacade.registerHandler("http://host.nav.example", handler())
        // hasHandler and getHandler only normalise the scheme and do not strip a path or query, so
        // these lookups miss even though openUrl would route such URLs.
        assertFalse(UrlRouterFacade.hasHandler("http://host.nav.example/any"))
        assertNull(UrlRouterFacade.getHandler("http://host.nav.example?x=1"))
        // A null key is rejected and registerHandler returns false.
        assertFalse(UrlRouterFacade.registerHandler(null, handler()))

        // Hosts outside nav.example open in the browser unchanged, without pkg or other common
        // params.
        assertTrue(UrlRouterFacade.openUrl("https://www.example.org/p"))
        assertEquals("https://www.example.org/p", nextView()!!.dataString)
        // othernav.example is not under nav.example, so it also gets no params.
        assertTrue(UrlRouterFacade.openUrl("https://othernav.example/p"))
        assertEquals("https://othernav.example/p", nextView()!!.dataString)
        // mc-web is rewritten to https before the browser opens the URL.
        assertTrue(UrlRouterFacade.openUrl("mc-web://www.example.org/w"))
        assertEquals("https://www.example.org/w", nextView()!!.dataString)
        // An unknown scheme and a null URL both return false and start nothing, as the check on
        // the next line after them confirms.
        assertFalse(UrlRouterFacade.openUrl("unknown://x/y"))
        assertFalse(UrlRouterFacade.openUrl(null))
        assertNull(nextView())
    }

    @Test
    fun schemeHandlersComeFirstAndTheirAnswerIsFinal() {
        val scheme = handler(false)
        UrlRouterFacade.registerHandler("http://host.nav.example", handler())
        // Registering under the bare scheme text "http" makes this handler take precedence over
        // the host handler registered above.
        assertTrue(UrlRouterFacade.registerSchemeHandler("http", scheme))

        // The scheme handler answers false and the router returns that answer as final: the host
        // handler does not run and there is no browser fallback.
        assertFalse(UrlRouterFacade.openUrl("http://host.nav.example/p"))
        assertEquals(listOf("http://host.nav.example/p"), seen)
        assertNull(nextView())
        // Scheme handlers are looked up by the scheme text itself.
        assertTrue(UrlRouterFacade.hasHandler("http"))
        assertSame(scheme, UrlRouterFacade.getHandler("http"))
    }

    @Test
    fun activityRoutesRunTheirInterceptorAndAsteroidUrlsOpenAsPages() {
        // The interceptor reads this variable on each call, so the test can flip it between
        // openUrl calls.
        var allow = false
        // The interceptor gets each matched URL and returns whether the activity may start.
        UrlRouterFacade.registerActivity("http://app.nav.example/page", Activity::class.java) { seen += it; allow }

        // An https URL matches the http registration, and the interceptor's false stops the
        // launch.
        assertFalse(UrlRouterFacade.openUrl("https://app.nav.example/page?id=1"))
        assertNull(nextView())
        allow = true
        assertTrue(UrlRouterFacade.openUrl("http://app.nav.example/page?id=2"))
        val intent = nextView()!!
        // When the interceptor allows it, an explicit intent names the registered class, carries
        // the full URL as data and has NEW_TASK, because it starts from the application context.
        assertEquals(Activity::class.java.name, intent.component!!.className)
        assertEquals("http://app.nav.example/page?id=2", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(listOf("https://app.nav.example/page?id=1", "http://app.nav.example/page?id=2"), seen)
        assertTrue(UrlRouterFacade.hasHandler("https://app.nav.example/page"))

        // A null interceptor lets every matching URL open the activity.
        UrlRouterFacade.registerActivity("http://plain.nav.example/p", Activity::class.java, null)
        assertTrue(UrlRouterFacade.openUrl("http://plain.nav.example/p"))
        assertEquals(Activity::class.java.name, nextView()!!.component!!.className)

        // asteroid hosts are opened as pages even when a handler is registered for them: the
        // browser intent gets the URL unchanged and the handler never sees it.
        UrlRouterFacade.registerHandler("https://asteroid.nav.example", handler())
        assertTrue(UrlRouterFacade.openUrl("https://asteroid.nav.example/star?id=3"))
        assertEquals("https://asteroid.nav.example/star?id=3", nextView()!!.dataString)
        assertTrue(seen.none { it.contains("asteroid") })
    }

    @Test
    fun virtualUrlsMapThroughTheBundledTableOrOnlineConfig() {
        // This handler is the target of the bundled mapping for /jifen/task on
        // virtual.nav.example.
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/task", handler())
        UrlRouterFacade.registerHandler("http://x.nav.example/q", handler())

        assertTrue(UrlRouterFacade.openUrl("http://virtual.nav.example/jifen/task?q=1"))
        assertFalse(UrlRouterFacade.openUrl("http://virtual.nav.example/unknown?q=1"))
        assertEquals(listOf("http://jifen.nav.callalin.cn/task?q=1"), seen)

        // Once the online config sets virtual_protocols, its JSON object replaces the bundled
        // table, so /jifen/task now maps to x.nav.example/q, which gets ?q=2.
        server.config("virtual_protocols", "{\"/jifen/task\":\"http://x.nav.example/q\"}")
        OnlineConfig.getInstance().refresh()
        assertTrue(UrlRouterFacade.openUrl("http://virtual.nav.example/jifen/task?q=2"))
        assertEquals("http://x.nav.example/q?q=2", seen.last())

        // Online config that is not valid JSON leaves no mapping at all, not even the bundled one,
        // so the URL returns false and nothing is launched.
        server.config("virtual_protocols", "not json")
        OnlineConfig.getInstance().refresh()
        assertFalse(UrlRouterFacade.openUrl("http://virtual.nav.example/jifen/task"))
        assertNull(nextView())
    }
}
