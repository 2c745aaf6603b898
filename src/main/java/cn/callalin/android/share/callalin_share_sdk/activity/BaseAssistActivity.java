/*
 * The launch carries a callback key and an app key as extras. A subclass reads the app key, runs
 * its platform login and calls one deliver method, which hands the outcome to the registered
 * callback on the UI thread and then finishes. Because the callback is removed the first time it
 * is taken, only one outcome reaches it.
 */
package cn.callalin.android.share.callalin_share_sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.third.ThirdLoginCallback;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.CallbackHolder;
import cn.callalin.android.share.callalin_share_sdk.data.MCUserInfo;

/**
 * 第三方登录的中转页:子类调起平台 SDK,把结果交给 CallbackHolder 中登记的 ThirdLoginCallback 后关闭
 */
public abstract class BaseAssistActivity extends Activity {
    private static final String KEY_CALLBACK = "__callback_key__";
    private static final String KEY_APP_KEY = "__app_key__";

    public static void start(Activity activity, Class<? extends BaseAssistActivity> clazz, int callbackKey, String appKey) {
        // Without an Activity the app context is used, and that needs a new task to start an
        // activity.
        Context context = activity != null ? activity : CallalinConfig.getContext();
        Intent intent = new Intent(context, clazz);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_CALLBACK, callbackKey);
        intent.putExtra(KEY_APP_KEY, appKey);
        context.startActivity(intent);
    }

    protected String getAppKey() {
        return getIntent().getStringExtra(KEY_APP_KEY);
    }

    /**
     * 取出并移除回调,之后再取为 null
     */
    private ThirdLoginCallback takeCallback() {
        // A missing key extra reads as -1.
        return CallbackHolder.getInstance().remove(getIntent().getIntExtra(KEY_CALLBACK, -1));
    }

    protected void deliverSuccess(MCUserInfo info) {
        // Posted to the UI thread so the callback runs there, whatever thread the platform SDK
        // reports on.
        runOnUiThread(() -> {
            ThirdLoginCallback callback = takeCallback();
            if (callback != null) {
                callback.onSuccess(info);
            }
            finish();
        });
    }

    protected void deliverCancel() {
        runOnUiThread(() -> {
            ThirdLoginCallback callback = takeCallback();
            if (callback != null) {
                callback.onCancel();
            }
            finish();
        });
    }

    protected void deliverError(int code, Throwable t) {
        runOnUiThread(() -> {
            ThirdLoginCallback callback = takeCallback();
            if (callback != null) {
                callback.onError(code, t);
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未等到结果就被关闭时按取消处理
        ThirdLoginCallback callback = takeCallback();
        // After a deliver method has taken the callback this finds null, so no cancel follows a
        // result.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
