package cn.callalin.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page in the browser (ACTION_VIEW). It is the router's last fallback, so it never routes itself.
 */
public final class UrlUtils {

    private static final String WEB_SCHEME = "mc-web://";

    private UrlUtils() {
    }

    public static void openUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(WEB_SCHEME)) {
            url = "https://" + url.substring(WEB_SCHEME.length());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
