package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdkstub.StubLogin;

/**
 * Stand-in for the QQ SDK entry point com.tencent.tauth.Tencent. login answers from sdkstub.StubLogin ("qq"),
 * posted to the main looper: a user gives onComplete({openid, access_token, expires_in}) and sets the openId on
 * getQQToken(), a failure gives onError, nothing offered gives onCancel.
 */
public class Tencent {
    private final QQToken token = new QQToken();

    /** null for an empty appId */
    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent();
    }

    public void logout(Context context) {
        token.setOpenId(null);
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Object answer = StubLogin.take(StubLogin.QQ);
        StubLogin.post(() -> {
            if (answer instanceof StubLogin.User) {
                String openId = ((StubLogin.User) answer).openId;
                token.setOpenId(openId);
                Map<String, Object> json = new HashMap<>();
                json.put("openid", openId);
                json.put("access_token", "qq-" + openId);
                json.put("expires_in", 7776000);
                listener.onComplete(new JSONObject(json));
            } else if (answer instanceof StubLogin.Failure) {
                StubLogin.Failure f = (StubLogin.Failure) answer;
                listener.onError(new UiError(f.code, f.message, null));
            } else {
                listener.onCancel();
            }
        });
        return 0;
    }
}
