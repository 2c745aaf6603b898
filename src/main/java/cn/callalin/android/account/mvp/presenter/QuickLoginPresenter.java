/*
 * Fills a carrier one-tap login screen from a QuickLoginModel and runs the login. bind sets the
 * texts for China Mobile or China Telecom, wires the agreement links and the normal login page,
 * and puts the login click on the parent of the one-tap button. login posts the carrier token on a
 * background executor and finishes the login on the UI thread. On failure it logs the error and
 * shows a toast.
 */
package cn.callalin.android.account.mvp.presenter;

import android.content.Context;
import android.view.View;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.account.common.AccountHelper;
import cn.callalin.android.account.one_key_login.model.QuickLoginModel;
import cn.callalin.android.account.one_key_login.view.QuickLoginView;
import cn.callalin.android.account.remote.ThirdPartyLoginApi;
import cn.callalin.android.core.api.ApiClient;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.core.utils.UrlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuickLoginPresenter {
    private final QuickLoginView view;

    public QuickLoginPresenter(QuickLoginView view) {
        this.view = view;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        view.getBtnBack().setOnClickListener(listener);
    }

    public void bind(QuickLoginModel model) {
        Context context = view.getContext();
        // Only two carriers are handled: false means China Telecom for both the title and the
        // terms name.
        view.getTitle().setText(model.isChinaMobile() ? "中国移动认证" : "中国电信认证");
        view.getPhoneNumber().setText(model.getPhone());
        view.getRegChinaMobileAgreement().setText(model.isChinaMobile() ? "《中国移动认证服务条款》" : "《天翼账号服务条款》");
        view.getRegUserAgreement().setOnClickListener(v -> AccountHelper.openUserAgreement(context));
        view.getRegUserPrivacyAgreement().setOnClickListener(v -> AccountHelper.openPrivacyAgreement(context));
        view.getRegChinaMobileAgreement().setOnClickListener(v -> UrlUtils.openUrl(context, model.getAgreementUrl()));
        view.getBtnNormalLogin().setOnClickListener(v -> AccountHelper.openLoginPage(context));
        // 一键登录按钮的父布局是 LoginButtonDelegate,未勾选协议时拦截点击
        ((View) view.getBtnOneKeyLogin().getParent()).setOnClickListener(v -> login(model));
    }

    private void login(QuickLoginModel model) {
        // LinkedHashMap keeps token before carrier in the JSON body.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("token", model.getToken());
        // Any carrier that is not China Mobile is sent as ctcc.
        body.put("carrier", model.isChinaMobile() ? "cmcc" : "ctcc");
        CallalinConfig.execute(() -> {
            try {
                // Blocking HTTP call, which is why it runs inside CallalinConfig.execute and not
                // on the click thread.
                UserInfoResponse user = ThirdPartyLoginApi.parseUser(ApiClient.post("/account/login/quick", body));
                // Saving the user and sending ACTION_LOGINED both happen on the UI thread.
                ThreadUtils.runOnUi(() -> AccountManager.getInstance().onLoginSuccess(user));
            } catch (Exception e) {
                // HTTP failures, a non-zero errorCode and bad JSON from ApiClient all end here the
                // same way.
                Logger.e("QuickLoginPresenter", e);
                ThreadUtils.showToast("一键登录失败,请使用其他方式登录");
            }
        });
    }
}
