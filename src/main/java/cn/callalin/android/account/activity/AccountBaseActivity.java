/*
 * Base activity for account screens. Each resume reports a page event named by getStatName.
 * getExtraModel reads the serializable extra passed in the launching intent.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;

import cn.callalin.android.core.utils.StatisticsUtils;

public abstract class AccountBaseActivity extends Activity {

    public Object getExtraModel() {
        return getIntent().getSerializableExtra("__key_extra_model__");
    }

    /**
     * 页面统计名
     */
    public abstract String getStatName();

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onEvent("page", getStatName());
    }
}
