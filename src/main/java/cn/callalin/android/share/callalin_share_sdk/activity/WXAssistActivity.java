/*
 * Signs a user in with WeChat and has the server exchange the authorization code for a profile.
 * onCreate registers the app key, hands the launching intent to handleIntent with this activity as
 * handler, and sends an auth request. The answer arrives in onResp, which maps cancel and errors
 * to deliverCancel and deliverError and, on success, posts the code and app key to the account
 * endpoint before calling deliverSuccess.
 */
package cn.callalin.android.share.callalin_share_sdk.activity;

import android.os.Bundle;

import cn.callalin.android.core.api.ApiClient;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.share.callalin_share_sdk.data.MCUserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信登录:授权 code 交给服务端换取用户资料(AppSecret 只在服务端)
 */
public class WXAssistActivity extends BaseAssistActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getAppKey());
        api.registerApp(getAppKey());
        api.handleIntent(getIntent(), this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "callalin_login";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancel is checked first because it is itself a non-OK code; in the other order a cancel
        // would be reported as an error.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            deliverCancel();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            deliverError(resp.errCode, new RuntimeException(resp.errStr));
            return;
        }
        Map<String, String> body = new LinkedHashMap<>();
        body.put("appId", getAppKey());
        // The cast assumes the response is a SendAuth.Resp, the type that answers the request sent
        // in onCreate.
        body.put("code", ((SendAuth.Resp) resp).code);
        CallalinConfig.execute(() -> {
            try {
                // An exception from the post, from a null data field or from the parse is caught
                // below and reported with code -1.
                JSONObject data = JSON.parseObject(ApiClient.post("/account/third/wechat/userinfo", body).getData().toString());
                deliverSuccess(new MCUserInfo(data.getString("openId"), data.getString("unionId"), data.getString("nickname"),
                        data.getString("avatar"), MCUserInfo.Gender.parse(data.getString("gender"))));
            } catch (Exception e) {
                deliverError(-1, e);
            }
        });
    }
}
