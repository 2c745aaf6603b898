/*
 * Builds JSON reply strings with fastjson; the LinkedHashMap keeps the keys in the order code,
 * msg, data in the output. Callback is the handler type that ProtocolRegistry stores: it takes the
 * page's parameters and returns such a string.
 */
package cn.callalin.android.core.webview.core;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议回复:成功 {"code":0,"msg":..,"data":..},失败 {"code":code,"msg":..}
 */
public final class ProtocolResponse {

    public interface Callback {
        String call(Map<String, String> params);
    }

    public static String success(Object data, String msg) {
        Map<String, Object> reply = reply(0, msg);
        reply.put("data", data);
        return JSON.toJSONString(reply);
    }

    public static String error(String msg, int code) {
        return JSON.toJSONString(reply(code, msg));
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }
}
