/*
 * Singleton table that maps a JS bridge path to its handler. register overwrites any handler
 * already set for the same path. call passes the parameters to the handler and returns its JSON
 * text.
 */
package cn.callalin.android.core.webview.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网页 JS 桥的协议表:协议路径 -> 处理回调
 */
public class ProtocolRegistry {
    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();

    private final Map<String, ProtocolResponse.Callback> callbacks = new ConcurrentHashMap<>();

    public static ProtocolRegistry getInstance() {
        return INSTANCE;
    }

    private ProtocolRegistry() {
    }

    public void register(String path, ProtocolResponse.Callback callback) {
        callbacks.put(path, callback);
    }

    /**
     * 网页调用协议,返回给网页的 JSON 字符串
     */
    public String call(String path, Map<String, String> params) {
        ProtocolResponse.Callback callback = callbacks.get(path);
        if (callback == null) {
            // An unregistered path gets an error reply with code 404, such as
            // {"code":404,"msg":"unknown protocol: x"}.
            return ProtocolResponse.error("unknown protocol: " + path, 404);
        }
        return callback.call(params);
    }
}
