/*
 * Adds onRequest, which hands over the bind request built for a third-party account.
 */
package cn.callalin.android.account.callback;

import cn.callalin.android.account.api.data.ThirdLoginRequest;

/**
 * 第三方账号已绑定其它账户(20029)时收到绑定请求,由调用方更新资料而不是换绑
 */
public interface LoginRequestCallback extends LoginCallback {
    void onRequest(ThirdLoginRequest request);
}
