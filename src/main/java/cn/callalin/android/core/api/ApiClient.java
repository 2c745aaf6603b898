/*
 * Sends blocking HTTP GET and POST requests to the API base URL taken from CallalinConfig's
 * options. Every call goes through request, which builds the URL, sends an optional JSON body and
 * returns the body text only for HTTP 200. get and post then read the errorCode, msg and data
 * envelope and throw ApiException for a non-zero errorCode, while getJson returns the whole JSON
 * object. A missing base URL, another status or a network failure becomes HttpException, and
 * unreadable JSON becomes InternalException.
 */
package cn.callalin.android.core.api;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.IOUtils;

/**
 * The one HTTP client for the maker's servers and the Baidu feed API, relative to
 * {@code ConfigOptions.getApiBaseUrl()}. Blocking: call it off the main thread.
 */
public final class ApiClient {

    /**
     * Used for both the connect timeout and the read timeout, so each can wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private ApiClient() {
    }

    public static ApiResponse get(String path, Map<String, String> query) throws ApiException, HttpException, InternalException {
        return toResponse(request("GET", path, query, null));
    }

    /** Sends body as fastjson JSON. */
    public static ApiResponse post(String path, Object body) throws ApiException, HttpException, InternalException {
        // fastjson turns a null body into the text null, which is still sent.
        return toResponse(request("POST", path, null, JSON.toJSONString(body)));
    }

    /** A raw JSON answer with no envelope. */
    public static JSONObject getJson(String path, Map<String, String> query) throws HttpException, InternalException {
        String text = request("GET", path, query, null);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new InternalException("bad json from " + path, e);
        }
    }

    private static ApiResponse toResponse(String text) throws ApiException, InternalException {
        ApiResponse response;
        try {
            JSONObject json = new JSONObject(text);
            // A missing errorCode is a JSONException. msg and data are optional and come back null
            // when absent.
            response = new ApiResponse(json.getInt("errorCode"), json.optString("msg", null), json.optJSONObject("data"));
        } catch (JSONException e) {
            throw new InternalException("bad response: " + text, e);
        }
        // Checked after parsing so the thrown ApiException carries the server's msg and data, for
        // example errorCode 20029.
        if (response.getErrorCode() != 0) {
            throw new ApiException(response);
        }
        return response;
    }

    private static String request(String method, String path, Map<String, String> query, String body) throws HttpException {
        String base = CallalinConfig.getOptions().getApiBaseUrl();
        if (base == null || base.isEmpty()) {
            throw new HttpException(-1, "no API base URL set in ConfigOptions", null);
        }
        String url = buildUrl(base, path, query);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // try-with-resources closes the stream, so the body is fully written before the
                // response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status but 200 is an error, including other 2xx codes such as 201 or 204, and
            // the error body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException(status, method + " " + url + ": HTTP " + status, null);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String(IOUtils.readBytes(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Connection, timeout and read failures all become HttpException with status -1,
            // keeping the cause.
            throw new HttpException(-1, method + " " + url + ": " + e, e);
        } finally {
            // disconnect runs on every path, including thrown exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String buildUrl(String base, String path, Map<String, String> query) {
        // One trailing slash is dropped from the base, so path should begin with a slash. Example:
        // base ending in v1/ plus /account/third/bind gives v1/account/third/bind.
        StringBuilder sb = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base).append(path);
        if (query != null) {
            // The first pair follows ? and the rest follow &. Example: q = a b and page = 2 give
            // ?q=a+b&page=2, in the map's iteration order.
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes spaces as + and percent-encodes reserved characters.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
