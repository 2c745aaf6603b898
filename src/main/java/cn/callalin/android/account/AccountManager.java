/*
 * Keeps the signed-in user as fastjson JSON under the key user in the private prefs file account,
 * through one shared instance. getCurrentUser parses the stored text on each call, so each read
 * returns a new object. onLoginSuccess saves the user and then sends ACTION_LOGINED over the local
 * broadcast. The context comes from CallalinConfig and must be set first.
 */
package cn.callalin.android.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.config.CallalinConfig;

import com.alibaba.fastjson.JSON;

/**
 * 当前登录用户,以JSON保存在 prefs "account" 的 "user" 中
 */
public class AccountManager {
    public static final String ACTION_LOGINED = "cn.callalin.android.account.ACTION_LOGINED";

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private AccountManager() {
    }

    private SharedPreferences prefs() {
        return CallalinConfig.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * 未登录时为 null
     */
    public synchronized UserInfoResponse getCurrentUser() {
        String json = prefs().getString("user", null);
        // Null when nothing has been saved yet.
        return json == null ? null : JSON.parseObject(json, UserInfoResponse.class);
    }

    public void onLoginSuccess(UserInfoResponse user) {
        save(user);
        CallalinConfig.getLocalBroadcastManager().sendBroadcast(new Intent(ACTION_LOGINED));
    }

    /**
     * 替换本地资料,保留当前登录的 token
     */
    public synchronized void updateLocalUserInfo(UserInfoResponse user) {
        UserInfoResponse current = getCurrentUser();
        if (current != null) {
            // The passed object is changed in place. With no stored user, its own token is kept.
            user.token = current.token;
        }
        save(user);
    }

    private synchronized void save(UserInfoResponse user) {
        // apply updates the in-memory prefs at once and writes to disk later, so the next
        // getCurrentUser already sees the new user.
        prefs().edit().putString("user", JSON.toJSONString(user)).apply();
    }
}
