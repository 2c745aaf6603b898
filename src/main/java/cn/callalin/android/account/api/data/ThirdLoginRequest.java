/*
 * Public fields that ThirdPartyLoginApi.requestBind sends as the JSON body of the bind request.
 */
package cn.callalin.android.account.api.data;

/**
 * 第三方登录绑定请求体
 */
public class ThirdLoginRequest {
    public String appId;
    public String thirdParty;
    public String openId;
    public String unionId;
    public String avatar;
    public String gender;
    public String nickname;
}
