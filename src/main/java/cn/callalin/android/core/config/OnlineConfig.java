package cn.callalin.android.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import cn.callalin.android.core.api.ApiClient;
import cn.callalin.android.core.utils.Logger;

/** Key→text configuration served by the maker's server (GET /config); the last values served stay in preferences. */
public final class OnlineConfig {

    private static final String PREFS_NAME = "_online_config";
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    private volatile Map<String, String> values = Collections.emptyMap();

    private OnlineConfig() {
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    /** Loads the values last served, so they apply before this start's refresh returns. */
    @SuppressWarnings("unchecked")
    public synchronized void load() {
        values = (Map<String, String>) CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
    }

    /** Replaces all values, stored ones included, with the server's; on failure the previous values stay. */
    public synchronized void refresh() {
        try {
            JSONObject data = ApiClient.get("/config", null).getData();
            Map<String, String> map = new HashMap<>();
            SharedPreferences.Editor editor = CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.optString(key));
                editor.putString(key, data.optString(key));
            }
            editor.apply();
            values = map;
        } catch (Exception e) {
            Logger.e("OnlineConfig", e);
        }
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }

    /** "true"/"false" (any case); anything else gives def. */
    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }

    /** True when the URL's host is, or is a subdomain of, an entry of the comma list "url_whitelist". */
    public boolean isUrlWhitelisted(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String entry : getString("url_whitelist", "").split(",")) {
            String domain = entry.trim().toLowerCase(Locale.ROOT);
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
