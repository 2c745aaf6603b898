/*
 * Acts as the root view of the one-tap login layout and exposes its child widgets to a presenter
 * through getters. create inflates the layout and casts the root, so the layout's top element must
 * be this class. The inflater uses the two-argument constructor, and onFinishInflate then looks up
 * every child by id.
 */
package cn.callalin.android.account.one_key_login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import cn.callalin.android.core.utils.ViewUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.MvpView;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class QuickLoginView extends RelativeLayout implements MvpView {

    private View btnBack;
    private TextView regUserAgreement;
    private TextView regUserPrivacyAgreement;
    private TextView regChinaMobileAgreement;
    private TextView phoneNumber;
    private TextView btnOneKeyLogin;
    private TextView btnNormalLogin;
    private TextView titleBar;
    private CheckBox checkBox;

    /**
     * Public, unlike the other child references, and also returned by getProtocolIn.
     */
    public View protocolIn;

    /**
     * Builds an empty view; initViews runs only after inflation, so every getter returns null on
     * an instance made this way.
     */
    public QuickLoginView(Context context) {
        super(context);
    }

    public static QuickLoginView create(Context context) {
        // The cast throws ClassCastException if the layout's root element is not a QuickLoginView.
        return (QuickLoginView) ViewUtils.inflate(context, R.layout.account__activity_one_key_login);
    }

    /**
     * Each lookup gives null when the layout has no view with that id, and the matching getter
     * then returns null.
     */
    private void initViews() {
        phoneNumber = findViewById(R.id.phone_number);
        btnOneKeyLogin = findViewById(R.id.btn_one_key_login);
        btnNormalLogin = findViewById(R.id.btn_normal_login);
        regUserAgreement = findViewById(R.id.reg_user_agreement);
        regUserPrivacyAgreement = findViewById(R.id.reg_user_privacy_agreement);
        regChinaMobileAgreement = findViewById(R.id.reg_china_mobile_agreement);
        titleBar = findViewById(R.id.title_bar_center);
        btnBack = findViewById(R.id.title_bar_left);
        checkBox = findViewById(R.id.check_box);

        protocolIn = findViewById(R.id.account__protocol_in);
    }

    public View getBtnBack() {
        return btnBack;
    }

    @Override
    public View getView() {
        // The view is its own content, so MvpView callers receive this same instance.
        return this;
    }

    public TextView getBtnNormalLogin() {
        return btnNormalLogin;
    }

    public TextView getBtnOneKeyLogin() {
        return btnOneKeyLogin;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getPhoneNumber() {
        return phoneNumber;
    }

    public View getProtocolIn() {
        return protocolIn;
    }

    public TextView getRegChinaMobileAgreement() {
        return regChinaMobileAgreement;
    }

    public TextView getRegUserAgreement() {
        return regUserAgreement;
    }

    public TextView getRegUserPrivacyAgreement() {
        return regUserPrivacyAgreement;
    }

    public TextView getTitle() {
        return titleBar;
    }

    /**
     * Needed by the layout inflater, which builds views through a constructor that takes
     * attributes.
     */
    public QuickLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation is complete, so the lookups are done here and not
        // in a constructor.
        super.onFinishInflate();
        initViews();
    }

}
