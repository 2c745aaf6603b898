package cn.callalin.android.core.webview.core.page;

import android.net.Uri;

/**
 * 小行星页面URL判断
 */
public final class PageUrlChecker {
    private static final String ASTEROID_HOST = "asteroid.nav.example";

    private PageUrlChecker() {
    }

    /**
     * True for an http or https URL whose host is the asteroid page host.
     */
    public static boolean isAsteroidUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && ASTEROID_HOST.equalsIgnoreCase(uri.getHost());
    }
}
