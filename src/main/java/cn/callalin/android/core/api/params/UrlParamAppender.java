/*
 * Builds the common query parameters (package name and version name) from the application context.
 * It also appends any parameter map to a URL while keeping the URL's fragment at the end. The two
 * steps are separate, so a caller can take the map from getParams and hand it to appendParams.
 */
package cn.callalin.android.core.api.params;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.callalin.android.core.config.CallalinConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共URL参数
 */
public final class UrlParamAppender {

    private UrlParamAppender() {
    }

    /**
     * A new map of the app's common parameters: package name and version name.
     */
    public static HashMap<String, String> getParams() {
        // Needs CallalinConfig.init to have run first; before that the stored context is null and
        // the next line throws.
        Context context = CallalinConfig.getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        String version = null;
        try {
            // A missing package info leaves version null, which is stored below as an empty "ver"
            // value rather than the text "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        params.put("ver", version == null ? "" : version);
        return params;
    }

    /**
     * Appends k=v pairs before any #fragment. Values are taken as they are (already encoded).
     */
    public static String appendParams(String url, Map<String, String> params) {
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        StringBuilder builder = new StringBuilder(hash < 0 ? url : url.substring(0, hash));
        // Uses '&' when the URL already has a query: "a?x=1#f" with {k=v} becomes "a?x=1&k=v#f",
        // and "a#f" would become "a?k=v#f".
        char separator = builder.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return builder.append(fragment).toString();
    }
}
