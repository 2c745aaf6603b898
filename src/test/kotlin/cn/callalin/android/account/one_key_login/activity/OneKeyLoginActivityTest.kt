/*
 * Drives OneKeyLoginActivity through Robolectric with different QuickLoginModel inputs. start
 * builds a new-task intent. The page shows the masked number and a carrier title, and requires the
 * protocol checkbox before it posts the quick-login token. It also offers agreement links, normal
 * login, a close button and back. The open helper takes the intent produced by start and builds
 * the activity from it, so the model arrives the way the app passes it. Statistics lines show
 * which page and cancel events fire.
 */
package cn.callalin.android.account.one_key_login.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.callalin.android.account.AccountManager
import cn.callalin.android.account.one_key_login.model.QuickLoginModel
import cn.callalin.android.account.startAccountEnv
import cn.callalin.android.account.statEvents
import cn.callalin.android.framework.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startAccountEnv()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The new-task flag is asserted because start is given the application context, which cannot
     * start an activity without that flag.
     */
    private fun open(model: QuickLoginModel?): ActivityController<OneKeyLoginActivity> {
        OneKeyLoginActivity.start(app, model)
        val intent = shadowOf(app).nextStartedActivity
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // setup drives the activity through create, start, resume and visible, so the views and
        // page statistics exist when it returns.
        return Robolectric.buildActivity(OneKeyLoginActivity::class.java, intent).setup()
    }

    private fun OneKeyLoginActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun protocolGatesOneKeyLoginAndLoginBroadcastCloses() {
        // Stubbed user answer for the sign-in that follows the quick-login post; its nickname is
        // checked against currentUser below.
        server.user("""{"userId":"u6","token":"tk6","nickname":"一键"}""")
        // With both flags true the page is the mobile-carrier variant: title 中国移动认证, the 移动-一键登录页
        // event and carrier cmcc in the posted body.
        val controller = open(QuickLoginModel(true, true, "138****0000", "cm-token", "https://carrier.example/terms"))
        val activity = controller.get()
        assertEquals("138****0000" to "中国移动认证", activity.text(R.id.phone_number) to activity.text(R.id.title_bar_center))
        assertTrue(statEvents().containsAll(listOf("auth:移动-一键登录页", "page:一键登录页")))

        // The click is sent to the parent of the button id, which is the view that handles it.
        val button = activity.findViewById<View>(R.id.btn_one_key_login).parent as View
        button.performClick()
        // With the protocol unchecked, the click shows a toast and animates the protocol row, and
        // the page stays open.
        assertEquals(app.getString(R.string.account__disagree_protocol_tip), ShadowToast.getTextOfLatestToast())
        assertNotNull(activity.findViewById<View>(R.id.account__protocol_in).animation)
        assertFalse(activity.isFinishing)

        activity.findViewById<CheckBox>(R.id.check_box).isChecked = true
        button.performClick()
        // The login runs asynchronously, and the page only starts finishing once it completes.
        idleUntil { activity.isFinishing }
        assertEquals(listOf("""POST /account/login/quick {"token":"cm-token","carrier":"cmcc"}"""),
            server.requests().filter { it.contains("/account/login/quick") })
        assertEquals("一键", AccountManager.getInstance().currentUser.nickname)
        controller.destroy()
        // After a successful login, destroying the page logs no cancel event, unlike the back-key
        // case below.
        assertFalse(statEvents().contains("auth:登录取消"))
    }

    @Test
    fun agreementsCloseBackAndMissingModel() {
        // A model with an empty number and token still opens, and the title-bar left button
        // finishes the page.
        open(QuickLoginModel(false, true, "", "", "")).get().apply {
            findViewById<View>(R.id.title_bar_left).performClick()
            assertTrue(isFinishing)
        }
        val controller = open(QuickLoginModel(false, false, "189****1111", "ct-token", "https://carrier.example/ct"))
        val activity = controller.get()
        assertEquals("中国电信认证", activity.text(R.id.title_bar_center))
        assertTrue(statEvents().contains("auth:电信sdk-一键登录页"))
        // Each click starts a VIEW intent from the activity; the carrier agreement opens the
        // model's last field.
        val opened = listOf(R.id.reg_china_mobile_agreement, R.id.reg_user_agreement, R.id.btn_normal_login).map {
            activity.findViewById<View>(it).performClick()
            shadowOf(activity).nextStartedActivity.also { i -> assertEquals(Intent.ACTION_VIEW, i.action) }.dataString
        }
        assertEquals(listOf("https://carrier.example/ct", "https://www.company.example/agreements/userAgreement.html#/",
            "https://www.company.example/account/login"), opened)

        // onKeyDown returns true for back, consuming the key and finishing the page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(activity.isFinishing)
        controller.destroy()
        // Leaving without a login has logged the cancel event by the time the page is destroyed.
        assertTrue(statEvents().contains("auth:登录取消"))

        // A null model starts nothing, and an activity built from an intent without a model
        // finishes during create.
        OneKeyLoginActivity.start(app, null)
        assertNull(shadowOf(app).nextStartedActivity)
        val bare = Robolectric.buildActivity(OneKeyLoginActivity::class.java, Intent(app, OneKeyLoginActivity::class.java)).create().get()
        assertTrue(bare.isFinishing)
    }
}
