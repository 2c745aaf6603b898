package cn.callalin.android.core.utils;

import android.webkit.WebView;

import java.util.ArrayDeque;

import cn.callalin.android.core.config.CallalinConfig;

public final class MiscUtils {

    private static final int POOL_SIZE = 2;
    private static final ArrayDeque<WebView> WEB_VIEWS = new ArrayDeque<>();

    private MiscUtils() {
    }

    /** Thread.sleep that keeps the interrupt flag instead of throwing. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A pooled or new WebView on the application context; main thread only. */
    public static WebView obtainWebView() {
        WebView webView = WEB_VIEWS.poll();
        return webView != null ? webView : new WebView(CallalinConfig.getContext());
    }

    /** Blanks the page and returns the WebView to the pool, or destroys it when the pool is full. */
    public static void recycleWebView(WebView webView) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        if (WEB_VIEWS.size() < POOL_SIZE) {
            WEB_VIEWS.push(webView);
        } else {
            webView.destroy();
        }
    }
}
