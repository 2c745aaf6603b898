/*
 * Tests OnlineConfig, the key-value map fetched from GET /config. init triggers one refresh on an
 * executor, refresh replaces the whole map, and a failed refresh keeps the old map. Typed reads
 * fall back to the given default. RuntimeFlags.isIpLocateEnabled follows the ip_locate_enabled
 * key, and isUrlWhitelisted matches a URL's host against the comma-separated url_whitelist. setUp
 * waits for its own stamp, so each test starts from the config served by its own stub.
 */
package cn.callalin.android.core.config

import cn.callalin.android.core.utils.RuntimeFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class OnlineConfigTest {
    private lateinit var server: StubServer
    /**
     * A singleton shared across tests, which is why setUp waits for this test's stamp.
     */
    private val config = OnlineConfig.getInstance()
    private val stamp = System.nanoTime().toString()

    @Before
    fun setUp() {
        server = StubServer.start().config("stamp", stamp)
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions().setApiBaseUrl(server.url()))
        // init refreshes once, on the executor
        idleUntil { config.getString("stamp", null) == stamp }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun initRefreshesOnceAndTypedReads() {
        // Only init's refresh has run so far; values set on the stub after this line take effect
        // only at the next refresh.
        assertEquals(1, server.requests().count { it == "GET /config" })
        server.config("flag", "TRUE").config("odd_flag", "yes").config("url_whitelist", "company.example, partner.example")
        // With the key still unset, IP locating counts as enabled.
        assertTrue(RuntimeFlags.isIpLocateEnabled())
        server.config("ip_locate_enabled", "false")
        // Here refresh runs on the calling thread, so the reads just below already see the new
        // map.
        config.refresh()

        assertFalse(RuntimeFlags.isIpLocateEnabled())
        assertEquals("def", config.getString("missing", "def"))
        // TRUE is accepted regardless of case.
        assertTrue(config.getBoolean("flag", false))
        // An unparseable value such as yes returns whichever default the caller passes.
        assertTrue(config.getBoolean("odd_flag", true))
        assertFalse(config.getBoolean("odd_flag", false))

        // Hosts match exactly or as subdomains, ignoring case and the space after a comma.
        // m.Partner.example passes, while evilcompany.example, a host that merely begins with
        // company.example, and a string without a host all fail.
        assertTrue(config.isUrlWhitelisted("https://company.example/a"))
        assertTrue(config.isUrlWhitelisted("http://m.Partner.example/x?y=1"))
        assertFalse(config.isUrlWhitelisted("https://evilcompany.example/"))
        assertFalse(config.isUrlWhitelisted("https://company.example.evil.test/"))
        assertFalse(config.isUrlWhitelisted("no host"))
    }

    @Test
    fun refreshReplacesAllValuesAndKeepsThemOnFailure() {
        // A 503 leaves the previous values in place, including the stamp.
        server.fail("/config", 503)
        config.refresh()
        assertEquals(stamp, config.getString("stamp", null))

        val other = StubServer.start().config("only", "1")
        try {
            // Changing the base URL on the live options redirects the next refresh without a new
            // init.
            CallalinConfig.getOptions().setApiBaseUrl(other.url())
            config.refresh()
            assertEquals("1", config.getString("only", null))
            // The stamp is gone, because the new map replaces the old one instead of merging with
            // it.
            assertNull(config.getString("stamp", null))
        } finally {
            other.stop()
        }
    }
}
