/*
 * Describes one third-party login provider: starting login with a callback, logging out, and
 * supplying its keys, name, app key, progress tip and optional extra parameters.
 */
package cn.callalin.android.account.third;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

public interface ThirdLoginPlatform {
    void login(Activity activity, ThirdLoginCallback callback);

    void logout();

    String getPlatformKey();

    String getShareChannel();

    String getName();

    String getAppKey();

    String getLoginTip();

    @Nullable
    Map<String, String> getExtraParams();
}
