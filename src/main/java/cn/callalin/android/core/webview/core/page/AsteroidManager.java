/*
 * Opens asteroid pages through one shared instance, which passes each URL straight to the browser
 * via UrlUtils.openUrl.
 */
package cn.callalin.android.core.webview.core.page;

import android.content.Context;

import cn.callalin.android.core.utils.UrlUtils;

/**
 * 小行星页面容器：页面以网页打开
 */
public final class AsteroidManager {
    private static final AsteroidManager INSTANCE = new AsteroidManager();

    private AsteroidManager() {
    }

    public static AsteroidManager getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String url) {
        UrlUtils.openUrl(context, url);
    }
}
