/*
 * Implements QQ login. login stores the callback in CallbackHolder and starts QQAssistActivity
 * with the value returned by put and the app key, which is read from manifest meta-data. logout
 * builds a Tencent SDK instance with that key and calls its logout.
 */
package cn.callalin.android.account.third;

import android.app.Activity;

import androidx.annotation.Nullable;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.CallbackHolder;
import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.share.callalin_share_sdk.activity.BaseAssistActivity;
import cn.callalin.android.share.callalin_share_sdk.activity.QQAssistActivity;

import com.tencent.tauth.Tencent;

import java.util.Map;

public class QQPlatform implements ThirdLoginPlatform {

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        // The callback object cannot travel in an intent, so only the value returned by
        // CallbackHolder.put is passed to the assist activity.
        BaseAssistActivity.start(activity, QQAssistActivity.class, CallbackHolder.getInstance().put(callback), getAppKey());
    }

    @Override
    public String getAppKey() {
        return MetaDataUtils.getMetaValue("qq_share_appKey", true);
    }

    @Override
    public void logout() {
        String appKey = getAppKey();
        Tencent tencent = Tencent.createInstance(appKey, CallalinConfig.getContext());
        // If createInstance yields null, logout is skipped without any report.
        if (tencent != null) {
            tencent.logout(CallalinConfig.getContext());
        }
    }

    @Override
    public String getPlatformKey() {
        return "qq";
    }

    @Override
    public String getShareChannel() {
        return "qq-space";
    }

    @Override
    public String getName() {
        return "QQ";
    }

    @Override
    public String getLoginTip() {
        return "正在使用QQ登录";
    }

    @Override
    @Nullable
    public Map<String, String> getExtraParams() {
        // ThirdLoginUtils returns null for every platform, so this always returns null.
        return ThirdLoginUtils.getExtraParams(this);
    }
}
