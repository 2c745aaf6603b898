/*
 * Singleton the points module uses to ask whether AccountManager has a current user, and to open
 * the account module's login page on the application context.
 */
package cn.callalin.android.jifen.lib

import cn.callalin.android.account.AccountManager
import cn.callalin.android.core.config.CallalinConfig

/**
 * 积分模块的登录状态与登录入口
 */
class AccountHelper private constructor() {
    fun isLoggedIn(): Boolean = AccountManager.getInstance().currentUser != null

    fun login() {
        cn.callalin.android.account.common.AccountHelper.openLoginPage(CallalinConfig.getContext())
    }

    companion object {
        private val instance = AccountHelper()

        fun getInstance(): AccountHelper = instance
    }
}
