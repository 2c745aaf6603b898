/*
 * Tests the URL routes that JifenRouter.register adds to UrlRouterFacade. setUp starts a stub
 * server, points config at it, builds a fresh router and clears JifenRouter's static state so that
 * register runs again, and next pops the latest started activity. The tests cover page URLs on the
 * points host, the sign-in screen and its links, the login gate on the task center, the mall type
 * default and a base URL served by online config.
 */
package app.jifen.router

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.callalin.android.account.AccountManager
import cn.callalin.android.account.api.data.UserInfoResponse
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.framework.core.R
import cn.callalin.android.jifen.lib.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubServer

@RunWith(RobolectricTestRunner::class)
class JifenRouterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * Host the routes answer on; the pages themselves open on a separate web host.
     */
    private val base = "http://jifen.nav.callalin.cn"

    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Before
    fun setUp() {
        server = StubServer.start()
        CallalinConfig.init(app, ConfigOptions().setApiBaseUrl(server.url()))
        OnlineConfig.getInstance().refresh()
        UrlRouterFacade.init(app)
        // register() runs once per JVM; the router above is new, so let it register again.
        JifenRouter::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // defaultMallType is static, so it is reset here to keep one test's value out of the next.
        JifenRouter.defaultMallType = null
        JifenRouter.register()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun registeredUrlsOpenThePointsPages() {
        // task, mall and widget keep their path and query on the points host, while h5 opens its
        // decoded url parameter.
        assertTrue(UrlRouterFacade.openUrl("$base/task?page=p1&title=t"))
        assertEquals("https://jifen.callalin.cn/task?page=p1&title=t", next()!!.dataString)
        assertTrue(UrlRouterFacade.openUrl("$base/mall?redirect=r"))
        assertEquals("https://jifen.callalin.cn/mall?redirect=r", next()!!.dataString)
        assertTrue(UrlRouterFacade.openUrl("$base/h5?url=https%3A%2F%2Fh5.example%2Fa"))
        assertEquals("https://h5.example/a", next()!!.dataString)
        assertTrue(UrlRouterFacade.openUrl("$base/widget?userId=u&avatarUrl=a&launchUserCenter=1"))
        assertEquals("https://jifen.callalin.cn/widget?userId=u&avatarUrl=a&launchUserCenter=1", next()!!.dataString)

        // sign_in starts SignInActivity in a new task, with the decoded leftLink as an extra; an
        // absent rightLink adds no extra.
        assertTrue(UrlRouterFacade.openUrl("$base/sign_in?leftLink=http%3A%2F%2Fl.nav.example%2Fx"))
        val signIn = next()!!
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("http://l.nav.example/x", signIn.getStringExtra("__extra_bottom_left_link_"))
        assertFalse(signIn.hasExtra("__extra_bottom_right_link_"))

        // Before login, the task center opens the login page instead, and nothing else is started.
        assertTrue(UrlRouterFacade.openUrl("$base/taskcenter?page=3&fromWhere=w"))
        assertEquals("https://www.company.example/account/login", next()!!.dataString)
        assertNull(next())
        AccountManager.getInstance().onLoginSuccess(UserInfoResponse().apply { userId = "u1" })
        assertTrue(UrlRouterFacade.openUrl("$base/taskcenter?page=x&fromWhere=w"))
        // After login the route opens, and a non-numeric page becomes 0.
        assertEquals("https://jifen.callalin.cn/taskcenter?page=0&fromWhere=w", next()!!.dataString)
    }

    @Test
    fun mallTypeFallsBackToTheDefaultOnlyWhenMissing() {
        JifenRouter.defaultMallType = "m0"
        // An empty mallType counts as missing and takes the default, while a given one is kept.
        UrlRouterFacade.openUrl("$base/mall?mallType=")
        assertEquals("https://jifen.callalin.cn/mall?mallType=m0", next()!!.dataString)
        UrlRouterFacade.openUrl("$base/mall?mallType=m1")
        assertEquals("https://jifen.callalin.cn/mall?mallType=m1", next()!!.dataString)
    }

    @Test
    fun pagesOpenOnTheBaseUrlServedAfterRegister() {
        server.config("jifen_base_url", "https://points.example.com")
        // The base URL is read when a page opens, so a value served after register still applies.
        OnlineConfig.getInstance().refresh()
        UrlRouterFacade.openUrl("$base/task?page=p1")
        assertEquals("https://points.example.com/task?page=p1", next()!!.dataString)
    }

    @Test
    fun signInShowsOnlyGivenLinksAndRoutesTheClick() {
        val intent = Intent(app, SignInActivity::class.java).putExtra("__extra_bottom_right_link_", "https://r.example/rule")
        val activity = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        val left = activity.findViewById<TextView>(R.id.sign_in_left_link)
        val right = activity.findViewById<TextView>(R.id.sign_in_right_link)
        // Only the link passed as an extra is shown, and clicking it opens that link.
        assertEquals(View.GONE, left.visibility)
        assertEquals(View.VISIBLE, right.visibility)

        right.performClick()
        assertEquals("https://r.example/rule", next()!!.dataString)
    }
}
