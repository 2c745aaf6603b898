/*
 * Wraps a URL parsed by Uri.parse and reads its decoded query parameters by key. Instances come
 * only from UrlParamParser.parse. getInt passes the raw value to NumberParser with a fallback.
 */
package ad.scheme.handler;

import android.net.Uri;

import androidx.annotation.RestrictTo;

/**
 * The decoded query parameters of a URL.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UrlParams {
    private final Uri uri;

    private UrlParams(Uri uri) {
        this.uri = uri;
    }

    public String get(String key) {
        // Null when the key is absent.
        return uri.getQueryParameter(key);
    }

    /**
     * A missing or invalid value gives defVal.
     */
    public int getInt(String key, int defVal) {
        return NumberParser.INSTANCE.parseIntOrDefault(get(key), defVal);
    }

    public static final class UrlParamParser {
        private UrlParamParser() {
        }

        public static UrlParams parse(String url) {
            return new UrlParams(Uri.parse(url));
        }
    }
}
