/*
 * Handles each Baidu location callback for one doLocate call. A fix with usable coordinates or a
 * refusal ends the request; other callbacks ask again, with at least 1100 ms spacing, for up to
 * five retries.
 */
package cn.callalin.android.core.location.client;

import cn.callalin.android.core.CoreLog;
import cn.callalin.android.core.location.LocationResult;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.MiscUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.concurrent.CountDownLatch;

class BaiduLocateListener extends BDAbstractLocationListener {
    final BaiduLocateClient owner;
    final LocationResult[] results;
    final LocationClient client;
    final LocationClient[] clients;
    final CountDownLatch latch;
    long retryCount = 0;
    long lastRequestTime = 0;


    BaiduLocateListener(BaiduLocateClient owner,
                        LocationResult[] results,
                        LocationClient client,
                        LocationClient[] clients,
                        CountDownLatch latch) {
        this.owner = owner;
        this.results = results;
        this.client = client;
        this.clients = clients;
        this.latch = latch;
    }

    /**
     * Nulling the slot tells doLocate the client is already stopped, then releasing the latch
     * wakes the waiting caller.
     */
    private void finish() {
        clients[0] = null;
        client.stop();
        latch.countDown();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Logger.e("BaiduLocateClientImpl", owner.getProviderName() + "onReceiveLocation:" + bdLocation.getLocType());
        if (owner.isValidLocation(bdLocation)) {
            LocationResult result = owner.convertLocation(bdLocation);
            results[0] = result;
            finish();
        } else if (bdLocation != null && bdLocation.getLocType() == 62) {
            CoreLog.e(owner.getProviderName() + "-用户禁止");
            finish();
        } else {
            Logger.warn("BaiduLocateClientImpl", owner.getProviderName() + "retry............" + retryCount);
            // As in the AMap listener, up to five requests follow the first, and the sixth failure
            // finishes with no result.
            if (retryCount < 5) {
                ++retryCount;
                long now = System.currentTimeMillis();
                // 两次请求之间至少间隔1100毫秒
                long waitMillis = 1100 - (now - lastRequestTime);
                if (waitMillis > 0) {
                    MiscUtils.sleep(waitMillis);
                }
                lastRequestTime = now;
                client.requestLocation();
            } else {
                finish();
            }
        }
    }
}
