/*
 * Abstract location client that picks a map SDK provider and wraps each provider's blocking locate
 * call. createClient chooses the concrete subclass, and callers then invoke requestLocation from a
 * worker thread. requestLocation validates or clamps the timeout, delegates to the subclass's
 * doLocate, and logs success or failure under getProviderName. Subclasses can call
 * logResultQuality to report which address fields a result carries.
 */
package cn.callalin.android.core.location;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.callalin.android.core.CoreLog;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.location.client.AmapLocateClient;
import cn.callalin.android.core.location.client.BaiduLocateClient;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ThreadUtils;

/**
 * 定位客户端
 */
public abstract class LocationClient2 {

    /**
     * 默认定位优先采用高德地图
     * @return 定位客户端
     */
    public static LocationClient2 createClient() {
        // The Amap client is chosen whenever the meta-data value read for the Amap API key is
        // non-empty, otherwise the Baidu client is the fallback; a new instance is returned on
        // every call.
        if (StringUtils.isNotEmpty(MetaDataUtils.getMetaData("com.amap.api.v2.apikey"))) {
            return new AmapLocateClient();
        } else {
            return new BaiduLocateClient();
        }
    }

    /**
     * 获取定位提供商名称
     *
     * @return 提供商名称
     */
    public abstract String getProviderName();

    /**
     * 定位请求，必须在非UI线程上调用
     *
     * @param timeout 毫秒，0-120 * 1000
     * @return 定位结果，可能为<code>null</code>
     */
    @WorkerThread
    @Nullable
    public final LocationResult requestLocation(long timeout) {
        if (ThreadUtils.isMainThread()) {
            throw new RuntimeException("LocationUtils.requestLocation 必须在非UI线程上调用");
        }
        // Timeouts are in milliseconds. Negative values always throw, while values above 120000
        // throw only in debug builds and are otherwise clamped, e.g. 150000 becomes 120000.
        if (timeout < 0) {
            throw new RuntimeException("等待时长必须在0-120秒之间");
        }
        if (timeout > 120 * 1000) {
            if (CallalinConfig.isDebug()) {
                throw new RuntimeException("等待时长必须在0-120秒之间");
            }
            Logger.warn("CallalinLocateClient", "等待时长必须在0-120秒之间,当前等待时长：120000");
            timeout = 120 * 1000;
        }
        // A null result from doLocate counts as failure and is returned as is; the toast and event
        // logging below run only after this call returns.
        LocationResult result = doLocate(timeout);
        if (CallalinConfig.isDebug()) {
            ThreadUtils.showToast("使用" + this.getProviderName() + "定位");
        }
        if (result != null) {
            Logger.debug("CallalinLocateClient", this.getProviderName() + "-定位成功");
            CoreLog.logEvent(this.getProviderName() + "-定位成功");
        } else {
            Logger.warn("CallalinLocateClient", this.getProviderName() + "-定位失败");
            CoreLog.logEvent(this.getProviderName() + "-定位失败");
        }
        return result;
    }

    /**
     * 记录定位结果数据质量
     * @param result 定位结果
     */
    protected void logResultQuality(LocationResult result) {
        // Builds a five-character presence mask in the order province, city name, district,
        // address, city code, with 1 for non-empty; a result lacking only the district gives 11011
        // and is logged as abnormal together with that mask.
        StringBuilder readyFlags = new StringBuilder();
        readyFlags.append(StringUtils.isEmpty(result.getProvince()) ? "0" : "1")
                .append(StringUtils.isEmpty(result.getCityName()) ? "0" : "1")
                .append(StringUtils.isEmpty(result.getDistrict()) ? "0" : "1")
                .append(StringUtils.isEmpty(result.getAddress()) ? "0" : "1")
                .append(StringUtils.isEmpty(result.getCityCode()) ? "0" : "1");
        if ("11111".equals(readyFlags.toString())) {
            CoreLog.logEventWithParams("core", getProviderName() + "定位数据正常", result.getProvince(), result.getCityName(), result.getDistrict());
        } else {
            CoreLog.logEventWithParams("core", getProviderName() + "定位数据异常", result.getProvince(), result.getCityName(), result.getDistrict(),
                    readyFlags.toString());
        }
    }

    /**
     * Receives a timeout already limited to 0 to 120000 ms; a null return is treated by
     * requestLocation as a failed locate.
     */
    @WorkerThread
    protected abstract LocationResult doLocate(long timeout);
}
