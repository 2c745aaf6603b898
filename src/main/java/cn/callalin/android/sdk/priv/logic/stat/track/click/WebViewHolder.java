package cn.callalin.android.sdk.priv.logic.stat.track.click;

import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * Hands out WebViews and takes them back for reuse.
 */
public interface WebViewHolder {
    @Nullable
    WebView obtain();

    void release(@Nullable WebView webView);
}
