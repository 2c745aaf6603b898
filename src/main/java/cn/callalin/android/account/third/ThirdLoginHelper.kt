/*
 * Runs third-party login and account binding. A platform SDK login yields user info, which is
 * turned into a bind request and sent from a CallalinConfig.execute runnable. When the server
 * answers with error 20029, one of two things happens: a LoginRequestCallback gets the request
 * back through onRequest, which login uses to update the current profile, or any other callback
 * leads to a dialog that offers a forced rebind. Results reach callbacks through
 * ThreadUtils.runOnUi, except onRequest, which is invoked from the background runnable.
 */
package cn.callalin.android.account.third

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import cn.callalin.android.account.AccountManager
import cn.callalin.android.account.LoginTracker
import cn.callalin.android.account.api.data.ThirdLoginRequest
import cn.callalin.android.account.api.data.UpdateUserInfo
import cn.callalin.android.account.remote.ThirdPartyLoginApi
import cn.callalin.android.account.remote.UserInfoUpdater
import cn.callalin.android.account.common.AccountHelper
import cn.callalin.android.account.callback.LoginCallback
import cn.callalin.android.account.callback.LoginRequestCallback
import cn.callalin.android.core.api.exception.ApiException
import cn.callalin.android.core.api.exception.HttpException
import cn.callalin.android.core.api.exception.InternalException
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.utils.Logger
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.core.utils.ThreadUtils
import cn.callalin.android.share.callalin_share_sdk.data.MCUserInfo

@RestrictTo(RestrictTo.Scope.LIBRARY)
object ThirdLoginHelper {

    // WeChat login; when the account is already bound elsewhere, the current user's profile is updated instead
    fun login(activity: Activity?, callback: LoginCallback?) {
        // Passing a LoginRequestCallback makes bindRequest take the onRequest branch on error
        // 20029 instead of showing the rebind dialog.
        loginWeixin(activity, object : LoginRequestCallback {
            override fun onError(e: Throwable?) {
                callback?.onError(e)
            }

            override fun onCancel() {
                callback?.onCancel()
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onRequest(request: ThirdLoginRequest) {
                // This runs inside bindRequest's background runnable; updateThirdInfo re-posts
                // itself if it is ever entered on the main thread.
                updateThirdInfo(request, callback)
            }
        })
    }

    private fun startPlatformLogin(
        activity: Activity?, @LoginPlatforms.Platform loginPlatform: String,
        callback: LoginCallback?
    ) {
        // An unknown key yields null from the registry and is reported as IllegalArgumentException
        // before any SDK call.
        val platform = LoginPlatforms.findPlatform(loginPlatform)
        if (platform == null) {
            callback?.onError(IllegalArgumentException("Can not find platform: $loginPlatform"))
            return
        }

        // The platform is logged out before every attempt and again on SDK error, so each attempt
        // starts from a logged-out platform.
        platform.logout()
        platform.login(activity, object : ThirdLoginCallback {
            override fun onSuccess(info: MCUserInfo?) {
                // The request carries the platform's own channel and app key, not the string the
                // caller passed in.
                val thirdParty = platform.shareChannel
                val appId = platform.appKey
                bindRequest(
                    activity,
                    buildLoginRequest(info, thirdParty, appId),
                    platform,
                    callback
                )
            }

            override fun onCancel() {
                callback?.onCancel()
            }

            override fun onError(errorCode: Int, e: Throwable?) {
                platform.logout()
                callback?.onError(e)
            }
        })
    }

    fun loginWeixin(activity: Activity?, callback: LoginCallback?) {
        // This resolves only if a registered platform's shareChannel equals this key.
        startPlatformLogin(activity, "weixin", callback)
    }

    fun loginWithPlatform(
        activity: Activity?, @LoginPlatforms.Platform loginPlatform: String,
        callback: LoginCallback?
    ) {
        startPlatformLogin(activity, loginPlatform, callback)
    }

    private fun bindRequest(
        activity: Activity?, request: ThirdLoginRequest, platform: ThirdLoginPlatform,
        callback: LoginCallback?
    ) {
        CallalinConfig.execute(Runnable {
            val api = ThirdPartyLoginApi()
            try {
                val apiResponse = api.requestBind(request)
                val json = apiResponse.data
                val token = json.optString("token")

                // An empty or absent token counts as a failed bind.
                if (StringUtils.isEmpty(token)) {
                    ThreadUtils.runOnUi(Runnable { callback?.onError(Throwable("绑定失败")) })
                } else {
                    bindAccount(token, platform, callback)
                }
            } catch (e: ApiException) {
                // An ApiException with no response is reported as the generic bind failure.
                val apiResponse = e.apiResponse ?: run {
                    ThreadUtils.runOnUi(Runnable { callback?.onError(Throwable("绑定失败")) })
                    return@Runnable
                }

                try {
                    val json = apiResponse.data
                    // The token is read before the error code is checked. getString throws when
                    // the token is missing, and the inner catch turns that into the generic
                    // failure, so a 20029 with no token never reaches onRequest or the dialog.
                    val token = json.getString("token")


                    // 20029: the third-party account is already bound to another account
                    if (20029 == apiResponse.errorCode) {
                        if (callback is LoginRequestCallback) {
                            callback.onRequest(request)
                        } else {
                            // The token from the error response goes on through bindPlatform to
                            // bindAccount.
                            bindPlatform(activity, token, platform, callback)
                        }
                    } else {
                        ThreadUtils.runOnUi(Runnable { callback?.onError(Throwable("绑定失败")) })
                    }
                } catch (e1: Exception) {
                    ThreadUtils.runOnUi(Runnable { callback?.onError(Throwable("绑定失败")) })
                }

            } catch (e: InternalException) {
                // Internal and HTTP errors are forwarded as they are, while API errors are
                // replaced by a generic Throwable.
                ThreadUtils.runOnUi(Runnable { callback?.onError(e) })
            } catch (e: HttpException) {
                ThreadUtils.runOnUi(Runnable { callback?.onError(e) })
            }
        })
    }

    private fun bindPlatform(
        activity: Activity?, token: String, platform: ThirdLoginPlatform,
        callback: LoginCallback?
    ) {
        // The code switches to the UI thread because it shows a dialog. A null, finishing or
        // destroyed activity ends in a bind failure instead.
        ThreadUtils.runOnUi(Runnable {
            if (activity == null) {
                callback?.onError(Throwable("绑定失败"))
                return@Runnable
            }

            if (!activity.isFinishing && !activity.isDestroyed) {
                showBindConflictDialog(activity, platform,
                    DialogInterface.OnClickListener { dialog, which ->
                        CallalinConfig.execute(Runnable {
                            bindAccount(
                                token,
                                platform,
                                callback,
                                true
                            )
                        })
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        callback?.onError(
                            Throwable("绑定失败,已绑定其它账户")
                        )
                    }
                )
            } else {
                callback?.onError(Throwable("绑定失败"))
            }
        })
    }

    @WorkerThread
    private fun bindAccount(
        token: String, platform: ThirdLoginPlatform, callback: LoginCallback?,
        force: Boolean = false
    ) {
        val api = ThirdPartyLoginApi()
        try {
            // force is false on the normal path and true only after the rebind choice in the
            // conflict dialog.
            val user = api.bindThirdAccount(token, force)
            if (user != null) {
                // The tracker is updated on this worker thread before onSuccess is posted.
                LoginTracker.updateUserInfo(user)
                AccountHelper.onEvent("绑定第三方账号-绑定" + platform.platformKey + "成功")
                ThreadUtils.runOnUi(Runnable { callback?.onSuccess() })
            } else {
                ThreadUtils.runOnUi(Runnable { callback?.onError(Throwable("绑定失败")) })
            }
        } catch (e: Exception) {
            ThreadUtils.runOnUi(Runnable { callback?.onError(e) })
        }

    }

    /**
     * With null info, openId, unionId, avatar, gender and nickname all stay null; only appId and
     * thirdParty are always set.
     */
    private fun buildLoginRequest(info: MCUserInfo?, thirdParty: String, appId: String): ThirdLoginRequest {
        val request = ThirdLoginRequest()
        request.appId = appId
        request.thirdParty = thirdParty
        request.openId = info?.openId
        request.unionId = info?.unionId
        request.avatar = info?.avatar
        request.gender = info?.gender?.name
        request.nickname = info?.nickname
        return request
    }

    @WorkerThread
    private fun updateThirdInfo(request: ThirdLoginRequest, callback: LoginCallback?) {
        // Despite @WorkerThread, a main-thread call is re-posted to the executor and returns, so
        // the update request never runs on the UI thread.
        if (ThreadUtils.isMainThread()) {
            CallalinConfig.execute(Runnable {
                updateThirdInfo(request, callback)
            })
            return
        }

        try {
            val manager = AccountManager.getInstance()
            val user = manager.currentUser
            // Only nickname and avatar come from the third-party profile; the other fields are
            // copied from the current user and sent with their present values.
            val info = UpdateUserInfo()
            info.nickname = request.nickname
            info.avatar = request.avatar
            info.birthday = user.birthday
            info.gender = user.gender
            info.cityCode = user.cityCode
            info.cityName = user.cityName
            info.description = user.description
            info.weChatUserEntity = user.weChatUserEntity
            // A null response is reported as NullPointerException rather than success.
            val userInfoResponse = UserInfoUpdater().update(info)
            if (userInfoResponse != null) {
                ThreadUtils.runOnUi(Runnable {
                    // The local user info is replaced on the UI thread just before onSuccess runs.
                    AccountManager.getInstance().updateLocalUserInfo(userInfoResponse)
                    callback?.onSuccess()
                })
            } else {
                ThreadUtils.runOnUi(Runnable {
                    callback?.onError(
                        NullPointerException("userInfoResponse cannot null")
                    )
                })
            }

        } catch (e: Exception) {
            // The error is logged and then forwarded to the callback on the UI thread.
            Logger.e("updateThirdInfo", e)
            ThreadUtils.runOnUi(Runnable { callback?.onError(e) })
        }

    }

    private fun showBindConflictDialog(
        activity: Activity,
        platform: ThirdLoginPlatform,
        rebindListener: DialogInterface.OnClickListener,
        keepListener: DialogInterface.OnClickListener
    ) {
        // The positive button runs keepListener and the negative one runs rebindListener, so this
        // button order decides which choice forces a rebind.
        AlertDialog.Builder(activity)
            .setTitle("绑定失败")
            .setMessage("你的" + platform.name + "账号已被其他星河账号绑定，是否换绑至当前登录账号")
            .setCancelable(false)
            .setPositiveButton("暂不换绑", keepListener)
            .setNegativeButton("换绑", rebindListener)
            .create()
            .show()
    }
}
