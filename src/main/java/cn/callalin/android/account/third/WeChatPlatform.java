/*
 * Implements WeChat login. login first checks that the WeChat client is installed, then stores the
 * callback in CallbackHolder and starts WXAssistActivity with the value returned by put and the
 * app key from meta-data. logout creates the SDK API object with that key and unregisters the app.
 */
package cn.callalin.android.account.third;

import android.app.Activity;

import androidx.annotation.Nullable;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.CallbackHolder;
import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.share.callalin_share_sdk.activity.BaseAssistActivity;
import cn.callalin.android.share.callalin_share_sdk.activity.WXAssistActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WeChatPlatform implements ThirdLoginPlatform {
    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        // When the client is missing, only a toast is shown and the callback receives none of its
        // three calls, so a caller waiting on it gets no result.
        if (!MetaDataUtils.isAppInstalled("com.tencent.mm")) {
            ThreadUtils.showToast("未安装微信客户端！！");
            return;
        }
        BaseAssistActivity.start(activity, WXAssistActivity.class, CallbackHolder.getInstance().put(callback), getAppKey());
    }

    @Override
    public String getAppKey() {
        return MetaDataUtils.getMetaValue("wechat_share_appKey", true);
    }

    @Override
    public void logout() {
        // 登出微信服务
        IWXAPI api = WXAPIFactory.createWXAPI(CallalinConfig.getContext(), getAppKey());
        api.unregisterApp();
    }

    @Override
    public String getLoginTip() {
        return "正在使用微信登录";
    }

    @Override
    @Nullable
    public Map<String, String> getExtraParams() {
        return ThirdLoginUtils.getExtraParams(this);
    }

    @Override
    public String getPlatformKey() {
        return "微信";
    }

    @Override
    public String getShareChannel() {
        return "weixin";
    }

    @Override
    public String getName() {
        return "微信";
    }

}
