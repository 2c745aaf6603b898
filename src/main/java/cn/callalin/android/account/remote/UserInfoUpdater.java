/*
 * Posts profile changes to the user update endpoint and returns the updated user, or null when the
 * response data is empty.
 */
package cn.callalin.android.account.remote;

import cn.callalin.android.account.api.data.UpdateUserInfo;
import cn.callalin.android.account.api.data.UserInfoResponse;
import cn.callalin.android.core.api.ApiClient;

/**
 * 更新用户资料接口
 */
public class UserInfoUpdater {

    public UserInfoResponse update(UpdateUserInfo info) throws Exception {
        return ThirdPartyLoginApi.parseUser(ApiClient.post("/account/user/update", info));
    }
}
