/*
 * Pins down how ApiClient turns server answers into results and exceptions. An envelope with
 * errorCode 0 returns its data, while a nonzero errorCode throws ApiException carrying the parsed
 * envelope. HTTP failures and unreachable hosts throw HttpException with the status. A body that
 * is not JSON, or that get finds lacks the envelope, throws InternalException. getJson returns the
 * raw JSON without checking the envelope. Each test inits CallalinConfig with the stub's URL, and
 * the last case swaps in a dead address.
 */
package cn.callalin.android.core.api

import cn.callalin.android.core.api.exception.ApiException
import cn.callalin.android.core.api.exception.HttpException
import cn.callalin.android.core.api.exception.InternalException
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkstub.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        // ApiClient takes its base URL from CallalinConfig, so init runs before each test.
        useBaseUrl(server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun useBaseUrl(url: String) =
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions().setApiBaseUrl(url))

    @Test
    fun envelopeErrorCodeBecomesApiException() {
        server.bind(0, "t1")
        // post sends the map as a JSON body, which the stub logs as POST, path and body.
        val ok = ApiClient.post("/account/third/bind-request", mapOf("openId" to "o1"))
        assertEquals("t1", ok.data.getString("token"))
        assertTrue(server.requests().contains("POST /account/third/bind-request {\"openId\":\"o1\"}"))

        server.bind(20029, "t2")
        // Even when it throws, the exception keeps the envelope's msg and data, including the
        // token t2.
        val conflict = assertThrows(ApiException::class.java) { ApiClient.post("/account/third/bind-request", mapOf<String, String>()) }
        assertEquals(20029, conflict.apiResponse.errorCode)
        assertEquals("已绑定其它账户", conflict.apiResponse.msg)
        assertEquals("t2", conflict.apiResponse.data.getString("token"))

        // An error without data still has a (empty) data object, so reading the token throws.
        server.bind(7, null)
        val other = assertThrows(ApiException::class.java) { ApiClient.post("/account/third/bind-request", mapOf<String, String>()) }
        assertEquals(7, other.apiResponse.errorCode)
        assertFalse(other.apiResponse.data.has("token"))
    }

    @Test
    fun statusTransportAndParseFailures() {
        server.fail("/config", 500)
        // A 500 and an unknown path both keep their status on the HttpException.
        assertEquals(500, assertThrows(HttpException::class.java) { ApiClient.get("/config", null) }.status)
        assertEquals(404, assertThrows(HttpException::class.java) { ApiClient.get("/nowhere", null) }.status)

        server.file("/plain", "not json".toByteArray())
        server.file("/raw", "{\"x\":1}".toByteArray())
        // A non-JSON body fails in both get and getJson.
        assertThrows(InternalException::class.java) { ApiClient.get("/plain", null) }
        assertThrows(InternalException::class.java) { ApiClient.getJson("/plain", null) }
        // Valid JSON without the envelope's errorCode is not an ApiResponse.
        assertThrows(InternalException::class.java) { ApiClient.get("/raw", null) }
        // getJson accepts the same body that get rejected.
        assertEquals(1, ApiClient.getJson("/raw", null).getInt("x"))

        // Query values are encoded.
        server.baiduAds("p 1", "[{\"tit\":\"t\"}]")
        // The space in p 1 reaches the server as p+1.
        val feed = ApiClient.getJson("/baidu/feed", mapOf("placeid" to "p 1"))
        assertEquals("t", feed.getJSONArray("ads").getJSONObject(0).getString("tit"))
        assertTrue(server.requests().contains("GET /baidu/feed?placeid=p+1"))

        useBaseUrl("http://127.0.0.1:0") // nothing listens there
        // A failed connection has no HTTP status and is reported as -1.
        assertEquals(-1, assertThrows(HttpException::class.java) { ApiClient.get("/config", null) }.status)
    }
}
