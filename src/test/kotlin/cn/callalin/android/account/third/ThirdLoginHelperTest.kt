/*
 * Covers third-party sign-in through ThirdLoginHelper, with StubLogin standing in for the platform
 * SDK and StubServer for the account API. A login call starts an assist activity, which
 * launchAssist builds by hand. The stubbed platform then answers with the offered profile. The
 * helper posts bind-request, then bind with the returned token, and finally reports to the
 * LoginCallback. An errorCode of 20029 from bind-request leads to a rebind dialog, or, through
 * login, to a profile update. Tests wait with idleUntil because these steps finish off the test
 * thread.
 */
package cn.callalin.android.account.third

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import cn.callalin.android.account.AccountManager
import cn.callalin.android.account.RecordingCallback
import cn.callalin.android.account.api.data.UserInfoResponse
import cn.callalin.android.account.setMetaData
import cn.callalin.android.account.startAccountEnv
import cn.callalin.android.account.statEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import sdkstub.StubLogin
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class ThirdLoginHelperTest {
    private lateinit var server: StubServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = startAccountEnv()
        // Both share keys carry an mc_ prefix; the appId 101 in the bind request shows that the
        // prefix is stripped.
        setMetaData("qq_share_appKey" to "mc_101", "wechat_share_appKey" to "mc_wx9")
        val wechat = PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(wechat)
        // A resumed plain Activity acts as the caller, and the assist activity it starts is read
        // back from it.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        StubLogin.reset()
    }

    /** Launches the assist activity the platform started, as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun launchAssist() {
        val intent = shadowOf(activity).nextStartedActivity
        // Builds the class named in the intent's component with that same intent, and setup runs
        // it through resume.
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Returns once the callback has any outcome; each call gets a new RecordingCallback unless one
     * is passed in.
     */
    private fun loginWith(platform: String, cb: RecordingCallback = RecordingCallback()): RecordingCallback {
        ThirdLoginHelper.loginWithPlatform(activity, platform, cb)
        launchAssist()
        idleUntil { cb.outcome != null }
        return cb
    }

    /**
     * Requests are logged as method, path, space, body, so the trailing space keeps /bind from
     * also matching /bind-request.
     */
    private fun posts(path: String) = server.requests().filter { it.startsWith("POST $path ") }

    @Test
    fun qqLoginBindsAccountAndUpdatesUser() {
        // The fields after the platform are openId, unionId (null for QQ), nickname, avatar and
        // gender, as the bind-request assertions show.
        StubLogin.offer(StubLogin.QQ, "qo1", null, "小Q", "http://img.example/q.png", "FEMALE")
        // bind-request answers code 0 with token t1, and t1 is then sent to bind.
        server.bind(0, "t1").user("""{"userId":"u1","token":"tk1","nickname":"小Q"}""")

        assertEquals("success", loginWith("qq-space").outcome)

        val bindRequest = posts("/account/third/bind-request").single()
        listOf(""""appId":"101"""", """"thirdParty":"qq-space"""", """"openId":"qo1"""", """"nickname":"小Q"""",
            """"avatar":"http://img.example/q.png"""", """"gender":"FEMALE"""").forEach { assertTrue(it, bindRequest.contains(it)) }
        // A plain bind without a conflict posts force false.
        assertEquals("""POST /account/third/bind {"token":"t1","force":false}""", posts("/account/third/bind").single())
        assertEquals("小Q", AccountManager.getInstance().currentUser.nickname)
        assertTrue(statEvents().contains("auth:绑定第三方账号-绑定qq成功"))
    }

    @Test
    fun wechatConflictDialogRebindsOrReportsError() {
        // Code 20029 on bind-request makes the weixin flow ask through a dialog instead of failing
        // at once.
        server.bind(20029, "t9").user("""{"userId":"u2","token":"tk2","nickname":"小微"}""")
        StubLogin.offer(StubLogin.WECHAT, "wo1", "wu1", "小微", "http://img.example/w.png", "MALE")
        val rebind = RecordingCallback()
        ThirdLoginHelper.loginWithPlatform(activity, "weixin", rebind)
        launchAssist()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val first = ShadowAlertDialog.getLatestAlertDialog()
        // For weixin, a code derived from the offered openId (wx-wo1) is posted to the userinfo
        // endpoint first, and the unionId travels on into bind-request.
        assertTrue(posts("/account/third/wechat/userinfo").single().contains(""""code":"wx-wo1""""))
        assertTrue(posts("/account/third/bind-request").single().contains(""""unionId":"wu1""""))
        // The negative button rebinds: bind is posted with the conflict's token t9 and force true,
        // and the callback succeeds.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // 换绑
        idleUntil { rebind.outcome != null }
        assertEquals("success", rebind.outcome)
        assertEquals("""POST /account/third/bind {"token":"t9","force":true}""", posts("/account/third/bind").single())

        StubLogin.offer(StubLogin.WECHAT, "wo1", "wu1", "小微", "http://img.example/w.png", "MALE")
        val keep = RecordingCallback()
        ThirdLoginHelper.loginWithPlatform(activity, "weixin", keep)
        launchAssist()
        // A new dialog instance shows that the second flow has reached the conflict.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== first }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 暂不换绑
        idleUntil { keep.outcome != null }
        // Declining fails the callback with 绑定失败 joined to the server's msg 已绑定其它账户, and no second
        // bind is posted.
        assertEquals("绑定失败,已绑定其它账户", keep.error?.message)
        assertEquals(1, posts("/account/third/bind").size)
    }

    @Test
    fun conflictWithRequestCallbackUpdatesProfile() {
        // Signs a user in directly, so the profile update has a current user whose cityName can be
        // carried over.
        AccountManager.getInstance().onLoginSuccess(UserInfoResponse().apply { userId = "u3"; token = "tk3"; nickname = "旧"; cityName = "杭州" })
        // The user endpoint returns a different token, yet the assertion below shows currentUser
        // keeps tk3 while taking the new nickname.
        server.bind(20029, "t3").user("""{"userId":"u3","token":"other","nickname":"新昵称"}""")
        StubLogin.offer(StubLogin.WECHAT, "wo3", "wu3", "微信昵称", "http://img.example/3.png", null)
        val cb = RecordingCallback()
        // Through login the 20029 conflict shows no dialog; instead the third-party nickname is
        // posted to /account/user/update alongside the current cityName.
        ThirdLoginHelper.login(activity, cb)
        launchAssist()
        idleUntil { cb.outcome != null }

        assertEquals("success", cb.outcome)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val update = posts("/account/user/update").single()
        assertTrue(update, update.contains(""""nickname":"微信昵称"""") && update.contains(""""cityName":"杭州""""))
        val user = AccountManager.getInstance().currentUser
        assertEquals("新昵称" to "tk3", user.nickname to user.token)

        // signed out: the profile update has no user to copy from
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().clear().commit()
        StubLogin.offer(StubLogin.WECHAT, "wo3", "wu3", "微信昵称", null, null)
        val signedOut = RecordingCallback()
        ThirdLoginHelper.login(activity, signedOut)
        launchAssist()
        idleUntil { signedOut.outcome != null }
        // That missing user reaches onError as a NullPointerException.
        assertTrue(signedOut.error is NullPointerException)
    }

    @Test
    fun unknownPlatformEmptyTokenCancelAndErrorsReachCallback() {
        val unknown = RecordingCallback()
        // This call fails synchronously: the error is set before any assist activity starts, so no
        // launchAssist is needed.
        ThirdLoginHelper.loginWithPlatform(activity, "qq", unknown) // platforms are keyed by shareChannel
        assertEquals("Can not find platform: qq", unknown.error?.message)

        StubLogin.offer(StubLogin.QQ, "qo2", null, "小Q", null, null)
        // A success code with an empty token still counts as a failed bind.
        server.bind(0, "")
        assertEquals("绑定失败", loginWith("qq-space").error?.message)
        StubLogin.offer(StubLogin.QQ, "qo2", null, "小Q", null, null)
        server.bind(7, "t7") // neither success nor 20029, though the body has a token
        assertEquals("绑定失败", loginWith("qq-space").error?.message)

        // With nothing offered, the stubbed platform reports cancel on both platforms.
        assertEquals("cancel", loginWith("qq-space").outcome) // nothing offered
        assertEquals("cancel", loginWith("weixin").outcome)

        StubLogin.offerError(StubLogin.QQ, -6, "授权被拒绝")
        // The platform's error message reaches onError unchanged.
        assertEquals("授权被拒绝", loginWith("qq-space").error?.message)
        // None of the flows in this test got as far as posting bind.
        assertEquals(0, posts("/account/third/bind").size)
    }
}
