package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import sdkstub.StubLogin;

/**
 * Stand-in for the WeChat OpenSDK's WXAPIFactory. sendReq(SendAuth.Req) posts onResp to the handler last given to
 * handleIntent, answering from sdkstub.StubLogin ("weixin"): a user gives errCode 0 with code "wx-" + openId,
 * a failure gives errCode = its code, nothing offered gives ERR_USER_CANCEL.
 */
public final class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                IWXAPIEventHandler h = handler;
                // Unlike the real SDK, sendReq fails here until handleIntent has stored a handler.
                if (h == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Object answer = StubLogin.take(StubLogin.WECHAT);
                SendAuth.Resp resp = new SendAuth.Resp();
                if (answer instanceof StubLogin.User) {
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.code = "wx-" + ((StubLogin.User) answer).openId;
                } else if (answer instanceof StubLogin.Failure) {
                    resp.errCode = ((StubLogin.Failure) answer).code;
                    resp.errStr = ((StubLogin.Failure) answer).message;
                } else {
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                StubLogin.post(() -> h.onResp(resp));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
                // Only stores the handler and ignores the intent; the real SDK reads the intent
                // and calls the handler, while here sendReq does that.
                handler = eventHandler;
                return true;
            }

            @Override
            public void unregisterApp() {
            }
        };
    }
}
