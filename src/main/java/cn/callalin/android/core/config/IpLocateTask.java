package cn.callalin.android.core.config;

import cn.callalin.android.core.api.ApiClient;
import cn.callalin.android.core.utils.StringUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * IP定位：向服务器请求当前IP所在城市的cityCode
 */
public class IpLocateTask implements Callable<String> {

    /**
     * Returns data.cityCode of GET /location/ip-city, or null when it is empty. Request errors
     * propagate to the caller.
     */
    @Override
    public String call() throws Exception {
        JSONObject data = ApiClient.get("/location/ip-city", null).getData();
        String cityCode = data.optString("cityCode");
        return StringUtils.isEmpty(cityCode) ? null : cityCode;
    }
}
