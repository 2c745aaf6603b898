/*
 * Exercises small account helpers under Robolectric: the username rule, a watcher that ties a
 * button's state to an EditText, and AccountHelper's metadata reads, link openers, flag and
 * statistics calls. Each test first runs startAccountEnv with a login_url, so the online config
 * already holds the address that openLoginPage is expected to open.
 */
package cn.callalin.android.account.common

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import cn.callalin.android.account.setMetaData
import cn.callalin.android.account.startAccountEnv
import cn.callalin.android.account.statEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountCommonTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // The login_url seeded here is the third link asserted in accountHelper.
        server = startAccountEnv("login_url" to "https://login.company.example/sso")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun usernameValidator() {
        // Letters of any script, digits and underscore pass, while an empty name, whitespace and
        // punctuation fail.
        listOf("张三", "abc_123", "小明2号").forEach { assertTrue(it, UsernameValidator.isValidName(it)) }
        listOf("", "a b", "名字!", "tab\t").forEach { assertFalse(it, UsernameValidator.isValidName(it)) }
    }

    @Test
    fun buttonFollowsText() {
        val edit = EditText(app)
        val button = Button(app)
        val watcher = ButtonStateWatcher(edit, button)
        edit.addTextChangedListener(watcher)
        // With an empty field the button is disabled and dimmed to half alpha, and text restores
        // full alpha.
        assertEquals(false to 0.5f, button.isEnabled to button.alpha)
        edit.setText("pwd")
        assertEquals(true to 1.0f, button.isEnabled to button.alpha)
        edit.setText("")
        assertEquals(false to 0.5f, button.isEnabled to button.alpha)
        edit.setText("x")
        // This watcher is never added as a listener, so the enabled state must come from its
        // constructor reading the field's current text.
        val preset = Button(app)
        ButtonStateWatcher(edit, preset)
        assertTrue(preset.isEnabled)
    }

    @Test
    fun accountHelper() {
        setMetaData("qq_share_appKey" to "mc_101")
        // With only the qq key present, the result is an empty string rather than the text null.
        assertEquals("", AccountHelper.getWechatAppKey()) // missing key, not "null"
        setMetaData("wechat_share_appKey" to "mc_wx123")
        // The stored value mc_wx123 comes back as wx123, so the leading mc_ is removed.
        assertEquals("wx123", AccountHelper.getWechatAppKey())

        AccountHelper.openUserAgreement(app)
        AccountHelper.openPrivacyAgreement(app)
        AccountHelper.openLoginPage(app)
        // After reversing, the list follows the order of the three open calls, which matches the
        // URL list below.
        val opened = List(3) { shadowOf(app).nextStartedActivity }.reversed() // newest first
        assertTrue(opened.all { it.action == Intent.ACTION_VIEW && it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 })
        assertEquals(listOf("https://www.company.example/agreements/userAgreement.html#/",
            "https://www.company.example/agreements/privateAgreement.html#/", "https://login.company.example/sso"), opened.map { it.dataString })

        assertTrue(AccountHelper.isBindThirdAfterLogin())
        AccountHelper.onEvent("测试事件")
        // onEvent logs the name with an auth: prefix under the Statistics tag.
        assertTrue(statEvents().contains("auth:测试事件"))
    }
}
