/*
 * Checks how AdItemHandler.fireClickStatistic turns an item's content.action into a click action
 * through ClickActionFactory. openPage sends the URL to UrlRouterFacade, where the handler
 * registered in setUp records it in opened. callPhone starts an ACTION_DIAL intent, read back from
 * the shadow application. The tests also pin the factory's exact, case-sensitive type matching and
 * WebViewProvider's pooling.
 */
package cn.callalin.android.sdk.priv.logic.stat.track.click.impl

import android.content.Intent
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.router.UrlRouter
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemAction
import cn.callalin.android.sdk.priv.logic.stat.track.click.CallPhoneAction
import cn.callalin.android.sdk.priv.logic.stat.track.click.open.OpenPageAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickActionFactoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<String>()

    @Before
    fun setUp() {
        CallalinConfig.init(app, ConfigOptions())
        UrlRouterFacade.init(app)
        // The handler records every URL routed under the registered prefix and returns true to
        // mark it handled.
        UrlRouterFacade.registerHandler("http://landing.nav.example", UrlRouter.UrlHandler { _, url -> opened += url; true })
    }

    private fun item(type: String?, text: String?, clickUrl: String? = null) = AdItem().apply {
        advertId = 3
        this.clickUrl = clickUrl
        content.action = AdItemAction(type, text)
    }

    private fun click(item: AdItem) {
        val ad = Ad().apply { list.add(item) }
        AdItemHandler(ad, item, AdOptions()).fireClickStatistic()
    }

    @Test
    fun clickOpensThePageOrDialsThePhoneOfTheItemAction() {
        click(item("openPage", "http://landing.nav.example/a?x=1"))
        assertEquals(1, opened.size)
        // startsWith is used because the routed URL may carry more than the action text.
        assertTrue(opened[0].startsWith("http://landing.nav.example/a?x=1"))

        click(item("callPhone", "10086"))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:10086", dial.dataString)

        // The factory gives no action for download, so no page opens and no activity starts.
        click(item("download", "http://landing.nav.example/b"))
        assertEquals(1, opened.size)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun factoryMatchesExactTypesOnlyAndActionsNeedATarget() {
        val factory = ClickActionFactory.INSTANCE
        assertTrue(factory.create("openPage") is OpenPageAction)
        assertTrue(factory.create("callPhone") is CallPhoneAction)
        // Each create call returns a new instance.
        assertNotSame(factory.create("openPage"), factory.create("openPage"))
        // Null, empty, wrong-case and unknown types all give null; each type also serves as the
        // assertion message.
        listOf(null, "", "OpenPage", "callphone", "other").forEach { assertNull(it, factory.create(it)) }

        // without an action text the page falls back to the click url; with neither nothing opens
        click(item("openPage", null, "http://landing.nav.example/c"))
        assertTrue(opened.last().startsWith("http://landing.nav.example/c"))
        click(item("openPage", null))
        click(item("callPhone", ""))
        assertEquals(1, opened.size)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun webViewProviderHandsOutAndPoolsWebViews() {
        val provider = WebViewProvider()
        val first = provider.obtain()
        assertNotNull(first)
        // release(null) is accepted. Releasing first puts it back, so the next obtain returns it,
        // and the one after returns a different view.
        provider.release(null)
        provider.release(first)
        assertSame(first, provider.obtain())
        assertNotSame(first, provider.obtain())
    }
}
