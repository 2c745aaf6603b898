/*
 * Handles each AMap location callback for one doLocate call. A usable result or a refusal ends the
 * request; any other failure restarts location, with at least 1100 ms between attempts, for up to
 * five retries.
 */
package cn.callalin.android.core.location.client;

import cn.callalin.android.core.CoreLog;
import cn.callalin.android.core.location.LocationResult;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.MiscUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.CountDownLatch;

class AmapLocationListener implements AMapLocationListener {
    final AmapLocateClient owner;
    final AMapLocationClient[] clients;
    final AMapLocationClient client;
    final CountDownLatch latch;
    final LocationResult[] results;

    long retryCount = 0;
    long lastRequestTime = 0;

    AmapLocationListener(AmapLocateClient owner,
                         AMapLocationClient[] amapLocationClients,
                         AMapLocationClient client,
                         CountDownLatch latch,
                         LocationResult[] results) {
        this.owner = owner;
        this.clients = amapLocationClients;
        this.client = client;
        this.latch = latch;
        this.results = results;
    }

    /**
     * Clearing the shared slot first tells doLocate's finally block that the client is already
     * stopped and destroyed, then the latch wakes the waiting caller.
     */
    private void finish() {
        clients[0] = null;
        client.stopLocation();
        client.onDestroy();
        latch.countDown();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LocationResult result = owner.convertLocation(amapLocation);
        if (result != null) {
            results[0] = result;
            finish();
        } else if (amapLocation.getErrorCode() == 12) {
            CoreLog.e(owner.getProviderName() + "-用户禁止");
            finish();
        } else {
            Logger.warn("AmapLocateClientImpl", owner.getProviderName() + "retry............" + retryCount);
            // retryCount runs from 0 to 5, so at most five restarts follow the first request, and
            // the sixth failed callback finishes with no result.
            if (retryCount < 5) {
                ++retryCount;
                long now = System.currentTimeMillis();
                // 两次请求之间至少间隔1100毫秒
                long waitMillis = 1100 - (now - lastRequestTime);
                if (waitMillis > 0) {
                    MiscUtils.sleep(waitMillis);
                }
                lastRequestTime = now;
                client.startLocation();
            } else {
                finish();
            }
        }
    }
}
