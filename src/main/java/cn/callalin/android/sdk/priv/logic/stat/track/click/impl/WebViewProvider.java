/*
 * WebViewHolder that gets and returns WebViews through MiscUtils and turns any failure into a
 * printed stack trace instead of a thrown exception. obtain returns null when obtainWebView
 * throws, and release skips null and swallows errors from recycleWebView.
 */
package cn.callalin.android.sdk.priv.logic.stat.track.click.impl;

import android.webkit.WebView;

import androidx.annotation.RestrictTo;

import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.sdk.priv.logic.stat.track.click.WebViewHolder;

import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class WebViewProvider implements WebViewHolder {
    @Override
    public @Nullable WebView obtain() {
        WebView webView;

        try {
            webView = MiscUtils.obtainWebView();
        } catch (Throwable throwable) {
            // Callers must be ready for a null WebView whenever obtaining one fails.
            webView = null;
            throwable.printStackTrace();
        }

        return webView;
    }

    @Override
    public void release(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }

        try {
            MiscUtils.recycleWebView(webView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
