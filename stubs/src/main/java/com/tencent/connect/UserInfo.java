package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdkstub.StubLogin;

/**
 * Stand-in for the QQ SDK's com.tencent.connect.UserInfo. getUserInfo posts onComplete({nickname, figureurl_qq_2,
 * gender "男"/"女"/""}) for the sdkstub.StubLogin user of the token's openId, or onError when there is none.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        StubLogin.User user = StubLogin.user(token.getOpenId());
        StubLogin.post(() -> {
            if (user == null) {
                listener.onError(new UiError(100030, "token is invalid", null));
                return;
            }
            Map<String, Object> json = new HashMap<>();
            json.put("nickname", user.nickname);
            json.put("figureurl_qq_2", user.avatar);
            json.put("gender", "MALE".equals(user.gender) ? "男" : "FEMALE".equals(user.gender) ? "女" : "");
            listener.onComplete(new JSONObject(json));
        });
    }
}
