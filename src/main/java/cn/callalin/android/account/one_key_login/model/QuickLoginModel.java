/*
 * Immutable carrier one-tap login data, serializable so it can travel in an intent or bundle. In
 * QuickLoginPresenter, chinaMobile chooses between the China Mobile and China Telecom texts and
 * between the carrier codes cmcc and ctcc. token is the carrier token posted to the quick login
 * endpoint, and agreementUrl opens the carrier terms.
 */
package cn.callalin.android.account.one_key_login.model;

import java.io.Serializable;

/**
 * 运营商一键登录信息:移动或电信,脱敏手机号,运营商 token 与服务条款链接
 */
public class QuickLoginModel implements Serializable {
    private final boolean fromMobileQuickLogin;
    private final boolean chinaMobile;
    private final String phone;
    private final String token;
    private final String agreementUrl;

    public QuickLoginModel(boolean fromMobileQuickLogin, boolean chinaMobile, String phone, String token, String agreementUrl) {
        this.fromMobileQuickLogin = fromMobileQuickLogin;
        this.chinaMobile = chinaMobile;
        this.phone = phone;
        this.token = token;
        this.agreementUrl = agreementUrl;
    }

    public boolean isFromMobileQuickLogin() {
        return fromMobileQuickLogin;
    }

    public boolean isChinaMobile() {
        return chinaMobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }
}
