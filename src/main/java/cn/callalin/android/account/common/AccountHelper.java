/*
 * Collects small account helpers: reading and caching the WeChat app key from manifest meta-data,
 * opening the agreement and login pages through UrlUtils, reading the boolean resource that
 * decides the post-login bind step, and sending statistics events under one tag.
 */
package cn.callalin.android.account.common;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.config.OnlineConfig;
import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.core.utils.StatisticsUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.framework.core.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AccountHelper {
    /**
     * Category passed to StatisticsUtils for every event sent through onEvent; because it is
     * public and non-final, changing it moves all later events to the new tag.
     */
    public static String authTag = "auth";

    /**
     * Holds the processed key once a non-empty value has been found; empty results are never
     * stored, so a missing key is read from meta-data again on every call.
     */
    private static String wechatAppKey;

    public static String getWechatAppKey() {
        if (StringUtils.isNotEmpty(wechatAppKey)) {
            return wechatAppKey;
        }

        String appKey = "";
        Bundle bundle = MetaDataUtils.getMetaData();
        if (bundle != null) {
            // Meta-data values are not always strings, so String.valueOf turns whatever is stored
            // into text.
            appKey = bundle.containsKey("wechat_share_appKey") ? String.valueOf(bundle.get("wechat_share_appKey")) : "";
        }
        if (StringUtils.isEmpty(appKey)) {
            return "";
        }
        // A leading "mc_" is dropped before caching, so "mc_abc123" is stored and returned as
        // "abc123".
        if (appKey.startsWith("mc_")) {
            appKey = appKey.substring(3);
        }
        wechatAppKey = appKey;
        return appKey;
    }

    public static void openUserAgreement(Context context) {
        UrlUtils.openUrl(context, "https://www.company.example/agreements/userAgreement.html#/");
    }

    public static void openPrivacyAgreement(Context context) {
        UrlUtils.openUrl(context, "https://www.company.example/agreements/privateAgreement.html#/");
    }

    /**
     * 打开普通登录页,地址可由在线配置 login_url 下发
     */
    public static void openLoginPage(Context context) {
        // Uses the built-in address when online config has no login_url entry.
        UrlUtils.openUrl(context, OnlineConfig.getInstance().getString("login_url", "https://www.company.example/account/login"));
    }



    /**
     * 是否在登录成功后展示绑定三方账号
     */
    public static boolean isBindThirdAfterLogin() {
        return CallalinConfig.getContext().getResources().getBoolean(R.bool.account__show_bind_third_after_login);
    }

    public static void onEvent(String event) {
        StatisticsUtils.onEvent(authTag, event);
    }

}
