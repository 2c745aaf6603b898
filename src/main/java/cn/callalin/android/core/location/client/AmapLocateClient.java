/*
 * Gets one location fix from the AMap SDK as a LocationResult, blocking the caller for at most a
 * timeout. doLocate creates and starts the SDK client on a ThreadUtils task and waits on a
 * one-count latch. AmapLocationListener passes each fix through convertLocation, stores a result
 * in the shared one-slot array and counts the latch down. Either side may release the client, and
 * the shared client slot tells doLocate whether the listener has already released it.
 */
package cn.callalin.android.core.location.client;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.location.LocationClient2;
import cn.callalin.android.core.location.LocationResult;
import cn.callalin.android.core.utils.DateUtils;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ThreadUtils;
import cn.callalin.android.selectcity.CityNameCodeMapping;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AmapLocateClient extends LocationClient2 {

    /**
     * Returns null for a fix that fails isValidLocation or whose city name maps to no city code;
     * the listener treats null as a failure and retries.
     */
    @Nullable
    LocationResult convertLocation(@Nullable AMapLocation amapLocation) {
        if (!isValidLocation(amapLocation)) {
            return null;
        }
        LocationResult result = new LocationResult();
        result.setAddress(amapLocation.getAddress());

        // An empty city with a non-empty district uses the district name instead; otherwise the
        // city is kept even if it is empty.
        String city;
        if (StringUtils.isEmpty(amapLocation.getCity()) && StringUtils.isNotEmpty(amapLocation.getDistrict())) {
            city = amapLocation.getDistrict();
        } else {
            city = amapLocation.getCity();
        }

        result.setCityName(city);
        result.setCityCode(CityNameCodeMapping.getCityCode(city));

        if (StringUtils.isNotEmpty(amapLocation.getDistrict())) {
            result.setDistrict(amapLocation.getDistrict());
        } else {
            result.setDistrict("");
        }

        result.setLatitude(amapLocation.getLatitude());
        result.setLongitude(amapLocation.getLongitude());
        result.setProvince(amapLocation.getProvince());
        result.setRadius(amapLocation.getAccuracy());
        result.setResultTime(DateUtils.format(new Date(amapLocation.getTime()), "yyyy-MM-dd HH:mm:ss"));
        // Quality is logged before the city-code check, so fixes rejected below are logged too.
        logResultQuality(result);
        if (StringUtils.isEmpty(result.getCityCode())) {
            return null;
        }
        return result;
    }

    private boolean isValidLocation(@Nullable AMapLocation result) {
        // Needs a success code and both coordinates above 1, so a 0,0 position fails.
        return result != null
                && result.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                && result.getLongitude() > 1
                && result.getLatitude() > 1;
    }

    @WorkerThread
    @Nullable
    @Override
    protected LocationResult doLocate(long timeoutMillis) {
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element arrays let the worker task and the listener hand the client and the result
        // back to this method.
        final AMapLocationClient[] amapLocationClients = new AMapLocationClient[1];
        final LocationResult[] results = new LocationResult[1];
        ThreadUtils.execute(() -> {
            AMapLocationClient client = new AMapLocationClient(CallalinConfig.getContext());
            amapLocationClients[0] = client;
            client.setLocationListener(new AmapLocationListener(this, amapLocationClients, client, latch, results));
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setGpsFirst(false);
            option.setOnceLocation(true);
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            option.setNeedAddress(true);
            option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            client.setLocationOption(option);
            client.startLocation();
        });
        try {
            // The await result is ignored; after a timeout results[0] stays null unless a fix was
            // stored, so null is returned.
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedException) {
            Logger.e("AmapLocateClientImpl", getProviderName() + " error:" + interruptedException);
            Thread.currentThread().interrupt();
        } finally {
            // The listener clears this slot when it finishes, so this stops and destroys the
            // client only if it is still set after a timeout or interrupt.
            if (amapLocationClients[0] != null) {
                amapLocationClients[0].stopLocation();
                amapLocationClients[0].onDestroy();
            }
        }
        return results[0];
    }

    @Override
    public String getProviderName() {
        return "高德地图";
    }
}
