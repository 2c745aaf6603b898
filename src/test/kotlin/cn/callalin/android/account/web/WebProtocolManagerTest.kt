/*
 * Checks the /user/onLoginSuccess route that WebProtocolManager registers in ProtocolRegistry. A
 * JSON authUser parameter signs that user into AccountManager, sends one local ACTION_LOGINED
 * broadcast and replies with code 0. A missing, empty or unparseable authUser replies with code -1
 * and leaves nobody signed in. Replies are JSON strings parsed with fastjson.
 */
package cn.callalin.android.account.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.callalin.android.account.AccountManager
import cn.callalin.android.account.startAccountEnv
import cn.callalin.android.core.webview.core.ProtocolRegistry
import com.alibaba.fastjson.JSON
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class WebProtocolManagerTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startAccountEnv()
        // The route is registered in each test's setup, before any call is made.
        WebProtocolManager.getInstance().registerLoginProtocol()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Calls the route by path through the shared registry and parses the string reply into a
     * JSONObject.
     */
    private fun call(params: Map<String, String>) = JSON.parseObject(ProtocolRegistry.getInstance().call("/user/onLoginSuccess", params))

    @Test
    fun onLoginSuccessSignsInTheAuthUser() {
        var broadcasts = 0
        // Counts ACTION_LOGINED broadcasts on the local manager; exactly one is expected after the
        // successful call.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts++ }
        }, IntentFilter(AccountManager.ACTION_LOGINED))

        val reply = call(mapOf("authUser" to """{"userId":"u7","token":"tk7","nickname":"网页","weChatUserEntity":{"openid":"wx7"}}"""))

        assertEquals(0, reply.getIntValue("code"))
        val user = AccountManager.getInstance().currentUser
        // The nested weChatUserEntity stays a JSON object on the user and is read here by key.
        assertEquals(listOf("u7", "tk7", "网页", "wx7"), listOf(user.userId, user.token, user.nickname, user.weChatUserEntity.getString("openid")))
        // Local broadcasts are delivered later on the main looper, hence the wait.
        idleUntil { broadcasts == 1 }
    }

    @Test
    fun emptyOrMalformedAuthUserAnswersError() {
        // Three bad inputs: no key, an empty string and truncated JSON, each of which must answer
        // -1.
        for (params in listOf(emptyMap(), mapOf("authUser" to ""), mapOf("authUser" to """{"nickname":"""))) {
            val reply = call(params)
            assertEquals(params.toString(), -1, reply.getIntValue("code"))
        }
        // None of these calls signed anyone in.
        assertNull(AccountManager.getInstance().currentUser)
    }
}
