/*
 * Hosts the one-tap login screen. It takes a QuickLoginModel from the launch extras, builds a
 * QuickLoginView, and passes both to a QuickLoginPresenter, which runs the screen and can ask it
 * to close. A local broadcast with the logged-in action finishes the screen and marks the login as
 * done. If the activity is destroyed without that broadcast, the login is reported as cancelled.
 */
package cn.callalin.android.account.one_key_login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.RestrictTo;

import cn.callalin.android.account.LoginTracker;
import cn.callalin.android.account.activity.AccountBaseActivity;
import cn.callalin.android.account.common.AccountHelper;
import cn.callalin.android.account.mvp.presenter.QuickLoginPresenter;
import cn.callalin.android.account.one_key_login.model.QuickLoginModel;
import cn.callalin.android.account.one_key_login.view.QuickLoginView;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OneKeyLoginActivity extends AccountBaseActivity {

    /**
     * Set only by the broadcast receiver; onDestroy reads it to tell a completed login from an
     * abandoned one.
     */
    private boolean loggedIn = false;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.callalin.android.account.ACTION_LOGINED".equals(intent.getAction())) {
                loggedIn = true;
                finish();
            }
        }
    };

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickLoginModel loginModel = null;
        // Any other model type, or no model, counts as missing and the screen closes at once.
        if (getExtraModel() != null && getExtraModel() instanceof QuickLoginModel) {
            loginModel = (QuickLoginModel) getExtraModel();
        }
        if (loginModel == null) {
            Logger.warn("MobileOneKeyLoginActivity", "MobileLoginModel must be not null");
            finish();
            return;
        }
        QuickLoginView quickLoginView = QuickLoginView.create(this);
        setContentView(quickLoginView);
        QuickLoginPresenter presenter = new QuickLoginPresenter(quickLoginView);
        // The presenter's close request goes through closeActivity, the same path the back key
        // takes.
        presenter.setOnCloseListener(view -> closeActivity());
        presenter.bind(loginModel);
        // Sends one of three page-view events, chosen by the quick-login route and the carrier
        // that the model reports.
        if (loginModel.isFromMobileQuickLogin()) {
            if (loginModel.isChinaMobile()) {
                AccountHelper.onEvent("移动-一键登录页");
            } else {
                AccountHelper.onEvent("电信-一键登录页");
            }
        } else {
            AccountHelper.onEvent("电信sdk-一键登录页");
        }

        // The receiver lives only as long as this activity: it is registered here and removed in
        // onDestroy.
        IntentFilter loginFilter = new IntentFilter("cn.callalin.android.account.ACTION_LOGINED");
        CallalinConfig.getLocalBroadcastManager().registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallalinConfig.getLocalBroadcastManager().unregisterReceiver(loginReceiver);
        // Every teardown that did not see the login broadcast reports a cancel. This includes
        // back, the presenter's close, and the early finish when the model is missing.
        if (!loggedIn) {
            LoginTracker.onLoginCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through closeActivity instead of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context, QuickLoginModel model) {
        if (context == null || model == null) {
            Logger.e("OneKeyLoginActivity", "bundle is null");
            return;
        }
        Intent intent = new Intent(context, OneKeyLoginActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!cn.callalin.android.core.utils.ActivityUtils.isActivity(context)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // For this putExtra overload to accept the model, it must be Parcelable or Serializable.
        intent.putExtra("__key_extra_model__", model);
        context.startActivity(intent);
    }

    @Override
    public String getStatName() {
        return "一键登录页";
    }
}
