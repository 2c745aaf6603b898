/*
 * Public fields that UserInfoUpdater posts as fastjson JSON to the user update endpoint. Fields
 * left unset stay null.
 */
package cn.callalin.android.account.api.data;

import com.alibaba.fastjson.JSONObject;

/**
 * 更新用户资料请求体
 */
public class UpdateUserInfo {
    public String nickname;
    public String avatar;
    public String birthday;
    public String gender;
    public String cityCode;
    public String cityName;
    public String description;
    public JSONObject weChatUserEntity;
}
