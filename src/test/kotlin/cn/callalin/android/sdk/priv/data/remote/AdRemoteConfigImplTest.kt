/*
 * Checks how AdRemoteConfigImpl reads the advert_config entry and the URL whitelist from online
 * config served by a StubServer. Each OnlineConfig refresh picks up the stub's current values, and
 * the test then compares the ratios, cache TTL and flags with their defaults or with the parsed
 * numbers. A malformed entry must leave the defaults in place without any throwable reaching the
 * default uncaught-exception handler. A valid entry is parsed asynchronously, so the test polls
 * until the new value appears.
 */
package cn.callalin.android.sdk.priv.data.remote

import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class AdRemoteConfigImplTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions().setApiBaseUrl(server.url()))
        // Waits until the fetch started by init has reached the stub, so the explicit refresh
        // below does not race it.
        idleUntil { server.requests().contains("GET /config") }
        OnlineConfig.getInstance().refresh()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun readsAdvertConfigAndKeepsDefaultsWithoutIt() {
        // no advert_config served: defaults, and the hot flag is not even read
        server.config("testdrive_tab_hot", "true")
        OnlineConfig.getInstance().refresh()
        // These are the defaults that apply while advert_config is absent.
        assertEquals(-1f, AdRemoteConfigImpl.getPrimaryRatio())
        assertEquals(0f, AdRemoteConfigImpl.getSecondaryRatio())
        assertEquals(172800L, AdRemoteConfigImpl.getCacheTtl())
        assertFalse(AdRemoteConfigImpl.isTestDriveHot())

        // malformed advert_config: the parse error stays off the executor thread's uncaught handler
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Swaps in a handler that records any uncaught throwable, so an exception escaping the
        // parse thread is caught by the test instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        server.config("advert_config", "{broken")
        OnlineConfig.getInstance().refresh()
        // Right after the broken refresh, the getter still returns the default.
        assertEquals(-1f, AdRemoteConfigImpl.getPrimaryRatio())

        server.config("advert_config", "{\"primary_ratio\":1.5,\"secondary_ratio\":0.75,\"cache_ttl\":3600}")
        OnlineConfig.getInstance().refresh()
        // parsed on the io executor: a read starts the parse and returns the previous value
        idleUntil { AdRemoteConfigImpl.getPrimaryRatio() == 1.5f }
        // The original handler is put back before asserting, so a failing assertion cannot leave
        // the swapped handler installed.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        // An empty list means neither parse threw out to the default handler.
        assertEquals(listOf<Throwable>(), uncaught)
        assertEquals(0.75f, AdRemoteConfigImpl.getSecondaryRatio())
        assertEquals(3600L, AdRemoteConfigImpl.getCacheTtl())
        // The testdrive_tab_hot value set earlier now reads as true, because advert_config is
        // present.
        assertTrue(AdRemoteConfigImpl.isTestDriveHot())
        // getDefaultCacheTtl keeps the built-in value even though cache_ttl now overrides the
        // effective TTL.
        assertEquals(172800L, AdRemoteConfigImpl.getDefaultCacheTtl())

        server.config("url_whitelist", "company.example")
        OnlineConfig.getInstance().refresh()
        // A URL whose host is a subdomain of the whitelisted entry is allowed, and a URL with an
        // unrelated host is refused.
        assertTrue(AdRemoteConfigImpl.isUrlAllowed("https://ad.company.example/landing"))
        assertFalse(AdRemoteConfigImpl.isUrlAllowed("https://other.example/landing"))
    }
}
