/*
 * Receives the outcome of a third-party login: user info on success, a cancel notice, or an error
 * code with its cause.
 */
package cn.callalin.android.account.third;

import cn.callalin.android.share.callalin_share_sdk.data.MCUserInfo;

public interface ThirdLoginCallback {
    void onSuccess(MCUserInfo userInfo);

    void onCancel();

    void onError(int errorCode, Throwable throwable);
}
