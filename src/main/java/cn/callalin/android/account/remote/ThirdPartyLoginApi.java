/*
 * Binds a third-party account in two calls. requestBind posts the profile and returns the raw
 * response, whose data carries the bind token. bindThirdAccount then posts that token with the
 * force flag and returns the resulting user. parseUser turns a response's data object into a
 * UserInfoResponse and is shared with the other account calls.
 */
package cn.callalin.android.account.remote;

import cn.callalin.android.account.api.data.ThirdLoginRequest;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.ApiClient;
import cn.callalin.android.core.api.ApiResponse;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 第三方账号绑定接口
 */
public class ThirdPartyLoginApi {

    /**
     * 申请绑定,data 中带回绑定用的 token
     */
    public ApiResponse requestBind(ThirdLoginRequest request) throws Exception {
        return ApiClient.post("/account/third/bind-request", request);
    }

    /**
     * 用 token 绑定第三方账号,force 为 true 时从其它账户换绑
     */
    public UserInfoResponse bindThirdAccount(String token, boolean force) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        // LinkedHashMap keeps the JSON keys in the order token, force.
        body.put("force", force);
        return parseUser(ApiClient.post("/account/third/bind", body));
    }

    public static UserInfoResponse parseUser(ApiResponse response) {
        JSONObject data = response.getData();
        // An empty data object such as {} gives null instead of a user whose fields are all null.
        return data.length() == 0 ? null : JSON.parseObject(data.toString(), UserInfoResponse.class);
    }
}
