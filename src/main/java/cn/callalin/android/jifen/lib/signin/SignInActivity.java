/*
 * Sign-in screen whose two bottom links come from intent extras. onCreate inflates the layout,
 * then bindLink either hides a link's view or shows its text and routes a click through
 * UrlRouterFacade.
 */
package cn.callalin.android.jifen.lib.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.core.router.UrlRouterFacade;
import cn.callalin.android.framework.core.R;

/**
 * 签到页：底部左右两个链接，各自只在对应extra存在时显示，点击经路由打开
 */
public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen__activity_sign_in);
        bindLink(R.id.sign_in_left_link, getIntent().getStringExtra("__extra_bottom_left_link_"));
        bindLink(R.id.sign_in_right_link, getIntent().getStringExtra("__extra_bottom_right_link_"));
    }

    private void bindLink(int id, final String link) {
        TextView view = findViewById(id);
        // Only a missing extra hides the view; an empty string still leaves a visible, clickable
        // view with no text.
        if (link == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(link);
        view.setVisibility(View.VISIBLE);
        // The click opens exactly the text shown on the view.
        view.setOnClickListener(v -> UrlRouterFacade.openUrl(link));
    }
}
