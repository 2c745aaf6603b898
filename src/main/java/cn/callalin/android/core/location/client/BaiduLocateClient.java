/*
 * Gets one location fix from the Baidu SDK, blocking the caller for at most a timeout. doLocate
 * starts the SDK client on a ThreadUtils task and waits on a one-count latch. BaiduLocateListener
 * checks each fix with isValidLocation, converts it with convertLocation, stores it in the shared
 * one-slot array and counts the latch down.
 */
package cn.callalin.android.core.location.client;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.location.LocationClient2;
import cn.callalin.android.core.location.LocationResult;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.selectcity.CityNameCodeMapping;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BaiduLocateClient extends LocationClient2 {

    /**
     * Only the coordinates are checked, both above 1; the location type is not, so any fix with a
     * position counts as valid.
     */
    boolean isValidLocation(@Nullable BDLocation result) {
        return result != null
                && result.getLongitude() > 1
                && result.getLatitude() > 1;
    }

    @WorkerThread
    @Nullable
    @Override
    protected LocationResult doLocate(long timeoutMillis) {
        final CountDownLatch latch = new CountDownLatch(1);
        final LocationClient[] clients = new LocationClient[1];
        final LocationResult[] results = new LocationResult[1];
        ThreadUtils.execute(() -> {
            LocationClient client = new LocationClient(CallalinConfig.getContext());
            clients[0] = client;
            client.registerLocationListener(new BaiduLocateListener(this, results, client, clients, latch));
            LocationClientOption option = new LocationClientOption();
            // GPS is off and coordinates are requested in the gcj02 system; the address is
            // requested so the address, city and district fields are filled.
            option.setOpenGps(false);
            option.setProdName("demoapp");
            option.setIsNeedAddress(true);
            option.setCoorType("gcj02");
            client.setLocOption(option);
            client.start();
            // The listener calls requestLocation again on this same client for each retry.
            client.requestLocation();
        });
        try {
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedException) {
            Logger.e("BaiduLocateClientImpl", getProviderName() + " error:" + interruptedException);
            Thread.currentThread().interrupt();
        } finally {
            // Only stop is called here; the slot is null if the listener already stopped the
            // client.
            if (clients[0] != null) {
                clients[0].stop();
            }
        }
        return results[0];
    }

    LocationResult convertLocation(BDLocation bdLocation) {
        LocationResult result = new LocationResult();
        result.setAddress(bdLocation.getAddrStr());
        if (StringUtils.isNotEmpty(bdLocation.getCity()) && bdLocation.getCity().endsWith("直辖县级行政单位")) {
            result.setCityName(bdLocation.getDistrict()); // 直辖县级行政单位以区县作为城市名
        } else {
            result.setCityName(bdLocation.getCity());
        }
        // The city code is looked up by the SDK city name, even when the display name above was
        // replaced by the district.
        result.setCityCode(CityNameCodeMapping.getCityCode(bdLocation.getCity()));
        result.setDistrict(bdLocation.getDistrict());
        result.setLatitude(bdLocation.getLatitude());
        result.setLongitude(bdLocation.getLongitude());
        result.setProvince(bdLocation.getProvince());
        result.setRadius(bdLocation.getRadius());
        // Unlike the AMap conversion, this never returns null, even when no city code is found.
        result.setResultTime(bdLocation.getTime());
        logResultQuality(result);
        return result;
    }

    @Override
    public String getProviderName() {
        return "百度地图";
    }
}
