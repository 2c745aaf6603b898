package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the maker's servers (online config, IP-to-city, account and profile API, WeChat code
 * exchange) and the Baidu feed API, plus plain files for the image loader. JDK HttpServer on 127.0.0.1,
 * port 0. Tests set the answers beforehand; every request is recorded as "METHOD /path?query body".
 */
public final class StubServer {

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, String> baiduAds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private String ipCityCode = "";
    private int bindCode = 1;
    private String bindToken;
    private String user;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** A value of GET /config. */
    public synchronized StubServer config(String key, String value) {
        config.put(key, value);
        return this;
    }

    /** The cityCode of GET /location/ip-city ("" by default). */
    public synchronized StubServer ipCityCode(String code) {
        ipCityCode = code;
        return this;
    }

    /** The answer of POST /account/third/bind-request (default errorCode 1); an error carries the token unless it is null. */
    public synchronized StubServer bind(int errorCode, String token) {
        bindCode = errorCode;
        bindToken = token;
        return this;
    }

    /** The UserInfoResponse JSON that bind, profile update and quick login answer with. */
    public synchronized StubServer user(String userJson) {
        user = userJson;
        return this;
    }

    /** The "ads" JSON array GET /baidu/feed answers with for that placeid. */
    public synchronized StubServer baiduAds(String placeId, String adsJsonArray) {
        baiduAds.put(placeId, adsJsonArray);
        return this;
    }

    /** Bytes served for GET path. */
    public synchronized StubServer file(String path, byte[] body) {
        files.put(path, body);
        return this;
    }

    /** Answers path with the HTTP status, whatever route it has. */
    public synchronized StubServer fail(String path, int status) {
        failures.put(path, status);
        return this;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            int status = 200;
            byte[] answer;
            synchronized (this) {
                requests.add(method + " " + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "")
                        + (body.isEmpty() ? "" : " " + body));
                Integer failure = failures.get(path);
                String json = failure != null ? null : route(method, path, uri.getRawQuery(), body);
                if (failure != null) {
                    status = failure;
                    answer = new byte[0];
                } else if (json != null) {
                    answer = json.getBytes(StandardCharsets.UTF_8);
                } else if ("GET".equals(method) && files.containsKey(path)) {
                    answer = files.get(path);
                } else {
                    status = 404;
                    answer = new byte[0];
                }
            }
            if (answer.length == 0) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private String route(String method, String path, String query, String body) {
        boolean get = "GET".equals(method);
        switch (path) {
            case "/config":
                return get ? ok(new JSONObject(config).toString()) : null;
            case "/location/ip-city":
                return get ? ok("{\"cityCode\":" + JSONObject.quote(ipCityCode) + "}") : null;
            case "/baidu/feed":
                String ads = get ? baiduAds.get(param(query, "placeid")) : null;
                return get ? "{\"ads\":" + (ads != null ? ads : "[]") + "}" : null;
            case "/account/third/bind-request":
                if (get) {
                    return null;
                }
                String token = "{\"token\":" + JSONObject.quote(bindToken) + "}";
                if (bindCode == 0) {
                    return ok(token);
                }
                return bindCode == 20029 ? "{\"errorCode\":20029,\"msg\":\"已绑定其它账户\",\"data\":" + token + "}"
                        : bindToken == null ? error(bindCode, "绑定失败")
                        : "{\"errorCode\":" + bindCode + ",\"msg\":\"绑定失败\",\"data\":" + token + "}";
            case "/account/third/bind":
            case "/account/user/update":
            case "/account/login/quick":
                return get ? null : user != null ? ok(user) : error(1, "no user");
            case "/account/third/wechat/userinfo":
                return get ? null : wechatUser(body);
            default:
                return null;
        }
    }

    private static String wechatUser(String body) {
        String code;
        try {
            code = new JSONObject(body).optString("code");
        } catch (JSONException e) {
            code = "";
        }
        StubLogin.User u = StubLogin.forCode(code);
        if (u == null) {
            return error(1, "invalid code");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openId", u.openId);
        data.put("unionId", u.unionId);
        data.put("nickname", u.nickname);
        data.put("avatar", u.avatar);
        data.put("gender", u.gender);
        return ok(new JSONObject(data).toString());
    }

    private static String ok(String data) {
        return "{\"errorCode\":0,\"data\":" + data + "}";
    }

    private static String error(int code, String msg) {
        return "{\"errorCode\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
