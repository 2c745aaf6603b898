/*
 * Registers URL handlers with UrlRouterFacade for points-feature navigation: the task page, mall,
 * web page, sign-in, widget and task center. register initialises JifenManager first, and it has
 * to run before any of these routes is dispatched. Each handler reads its arguments from query
 * parameters and returns true to mark the URL as handled, even when parameters are missing.
 */
package app.jifen.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.callalin.android.core.router.UrlRouter;
import cn.callalin.android.core.router.UrlRouterFacade;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.NumberUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.jifen.lib.JifenManager;
import cn.callalin.android.jifen.lib.AccountHelper;
import cn.callalin.android.jifen.lib.JifenNavigator;
import cn.callalin.android.jifen.lib.signin.SignInActivity;

public class JifenRouter {
    /**
     * Set on the first call, so later calls return at once and no handler is registered twice.
     */
    private static volatile boolean initialized;
    /**
     * The mall type used by the mall handler when the URL gives none. It is read each time a URL
     * is routed, so setting it after register still takes effect.
     */
    public static String defaultMallType;

    public static void register() {
        if (initialized) return;
        initialized = true;
        JifenManager.getInstance().init();
        // 跳转到任务页面
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/task", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                Uri uri = Uri.parse(url);
                // If the page or title parameter is missing, it is passed on as null.
                JifenNavigator.openTask(context, uri.getQueryParameter("page"), uri.getQueryParameter("title"));
                return true;
            }
        });

        // 跳转到商城
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/mall", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                Uri uri = Uri.parse(url);
                String redirect = uri.getQueryParameter("redirect");
                String mallType = uri.getQueryParameter("mallType");
                // An empty mallType parameter falls back just as a missing one does. If
                // defaultMallType is empty too, the null or empty value is passed on unchanged.
                if (TextUtils.isEmpty(mallType) && !TextUtils.isEmpty(defaultMallType)) {
                    mallType = defaultMallType;
                }
                JifenNavigator.openMall(context, redirect, mallType);
                return true;
            }
        });

        // 打开H5
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/h5", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                Uri uri = Uri.parse(url);
                // If the url parameter is missing, UrlUtils.openUrl receives null.
                UrlUtils.openUrl(context, uri.getQueryParameter("url"));
                return true;
            }
        });

        // 签到
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/sign_in", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                Uri uri = Uri.parse(url);
                String leftLink = uri.getQueryParameter("leftLink");
                String rightLink = uri.getQueryParameter("rightLink");

                Intent intent = new Intent(context, SignInActivity.class);

                // Starting an activity from a context that is not an Activity, such as the
                // application context, needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Each link extra is added only when its link is non-empty, so a missing link
                // leaves that extra unset.
                if (StringUtils.isNotEmpty(leftLink)) {
                    intent.putExtra("__extra_bottom_left_link_", leftLink);
                }

                if (StringUtils.isNotEmpty(rightLink)) {
                    intent.putExtra("__extra_bottom_right_link_", rightLink);
                }

                context.startActivity(intent);
                return true;
            }
        });

        // 打开widget
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/widget", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                Uri uri = Uri.parse(url);
                JifenNavigator.openWidget(context,
                        uri.getQueryParameter("userId"),
                        uri.getQueryParameter("avatarUrl"),
                        uri.getQueryParameter("launchUserCenter"));
                return true;
            }
        });

        // 跳转到任务中心
        UrlRouterFacade.registerHandler("http://jifen.nav.callalin.cn/taskcenter", new UrlRouter.UrlHandler() {
            @Override
            public boolean start(Context context, String url) {
                // If no account is logged in, this call starts login and returns true without
                // opening the task center.
                if (!AccountHelper.Companion.getInstance().isLoggedIn()) {
                    AccountHelper.Companion.getInstance().login();
                    return true;
                }
                Uri uri = Uri.parse(url);
                String page = uri.getQueryParameter("page");
                String fromWhere = uri.getQueryParameter("fromWhere");
                JifenNavigator.openTaskCenter(context, NumberUtils.parseInt(page), fromWhere);
                return true;
            }
        });
    }
}
