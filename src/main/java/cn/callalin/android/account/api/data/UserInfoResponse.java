/*
 * The user record parsed from API data and stored as JSON by AccountManager. Its token survives
 * local profile updates.
 */
package cn.callalin.android.account.api.data;

import com.alibaba.fastjson.JSONObject;

/**
 * 登录用户信息
 */
public class UserInfoResponse {
    public String userId;
    public String token;
    public String nickname;
    public String avatar;
    public String gender;
    public String birthday;
    public String cityCode;
    public String cityName;
    public String description;
    public JSONObject weChatUserEntity;
}
