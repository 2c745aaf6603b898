/*
 * Registers the web protocol path "/user/onLoginSuccess" with ProtocolRegistry so a page can
 * report a finished login. The handler reads the authUser parameter, parses it with fastjson into
 * a UserInfoResponse, and passes it to AccountManager.onLoginSuccess. It answers the page with a
 * success response, or an error response with code -1. The single instance is created eagerly, and
 * registerLoginProtocol must run before pages can call the path.
 */
package cn.callalin.android.account.web;

import androidx.annotation.RestrictTo;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.webview.core.ProtocolRegistry;
import cn.callalin.android.core.webview.core.ProtocolResponse;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 此处只处理协议相关的
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WebProtocolManager {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static WebProtocolManager INSTANCE = new WebProtocolManager();

    public static WebProtocolManager getInstance() {
        return INSTANCE;
    }

    private WebProtocolManager() {
    }

    public void registerLoginProtocol() {
        ProtocolRegistry.getInstance().register("/user/onLoginSuccess", new ProtocolResponse.Callback() {
            @Override
            public String call(Map<String, String> params) {
                String userInfoResponseStr = params.get("authUser");
                // A missing or empty authUser gets the -1 error at once, without any parsing.
                if (StringUtils.isEmpty(userInfoResponseStr)) {
                    return ProtocolResponse.error("", -1);
                }

                // onLoginSuccess is inside the try as well, so a failure during login handling
                // reaches the page as the same -1 error as malformed JSON.
                try {
                    UserInfoResponse userInfoResponse = JSON.parseObject(userInfoResponseStr, UserInfoResponse.class);
                    //登录管理
                    AccountManager.getInstance().onLoginSuccess(userInfoResponse);
                } catch (Exception e) {
                    Logger.e("WebProtocolManager", "web login register loinsuccess params is error");
                    return ProtocolResponse.error("", -1);
                }
                return ProtocolResponse.success(null, "");
            }
        });
    }
}
