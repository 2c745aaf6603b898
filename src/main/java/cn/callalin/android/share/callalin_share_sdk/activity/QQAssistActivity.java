/*
 * Signs a user in with QQ and reports the profile as an MCUserInfo. onCreate creates the Tencent
 * client, then chains two asynchronous calls: login yields the openid, and a UserInfo request
 * built from the client's token yields the profile. Both callbacks extend Listener, so an error or
 * a cancel at either step ends the flow through deliverError or deliverCancel.
 */
package cn.callalin.android.share.callalin_share_sdk.activity;

import android.os.Bundle;

import cn.callalin.android.share.callalin_share_sdk.data.MCUserInfo;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录:授权后再取用户资料(QQ 不提供 unionId)
 */
public class QQAssistActivity extends BaseAssistActivity {
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(getAppKey(), getApplicationContext());
        // With a null client nothing is requested, and the failure is reported with code -1.
        if (tencent == null) {
            deliverError(-1, new IllegalStateException("qq_share_appKey is empty"));
            return;
        }
        tencent.login(this, "all", new Listener() {
            @Override
            public void onComplete(Object response) {
                String openId = ((JSONObject) response).optString("openid");
                new UserInfo(QQAssistActivity.this, tencent.getQQToken()).getUserInfo(new Listener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject json = (JSONObject) response;
                        // openId comes from the outer login response; unionId is passed as null
                        // and gender goes through Gender.parse.
                        deliverSuccess(new MCUserInfo(openId, null, json.optString("nickname"),
                                json.optString("figureurl_qq_2"), MCUserInfo.Gender.parse(json.optString("gender"))));
                    }
                });
            }
        });
    }

    private abstract class Listener implements IUiListener {
        @Override
        public void onError(UiError e) {
            deliverError(e.errorCode, new RuntimeException(e.errorMessage));
        }

        @Override
        public void onCancel() {
            deliverCancel();
        }
    }
}
