/*
 * Static entry points: one logs a cancelled login as an event, the other forwards profile updates
 * to AccountManager, which keeps the stored token.
 */
package cn.callalin.android.account;

import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.account.common.AccountHelper;

public class LoginTracker {

    public static void onLoginCancel() {
        AccountHelper.onEvent("登录取消");
    }

    public static void updateUserInfo(UserInfoResponse user) {
        AccountManager.getInstance().updateLocalUserInfo(user);
    }
}
