package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sdkstub.StubLocation;

/**
 * Stand-in for the AMap location SDK client. Each startLocation() posts one onLocationChanged to the main looper,
 * answered from sdkstub.StubLocation: the offered fix (errorCode 0, accuracy 30, time now), else the offered error
 * code, else 12. A callback still pending when stopLocation() or onDestroy() runs is dropped.
 */
public class AMapLocationClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = answer(StubLocation.current());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (started && l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Releases the listener; a destroyed client answers nothing more. */
    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation answer(Object offered) {
        AMapLocation location = new AMapLocation();
        if (offered instanceof StubLocation.Fix) {
            StubLocation.Fix fix = (StubLocation.Fix) offered;
            location.errorCode = AMapLocation.LOCATION_SUCCESS;
            location.latitude = fix.lat;
            location.longitude = fix.lng;
            location.province = fix.province;
            location.city = fix.city;
            location.district = fix.district;
            location.address = fix.address;
            location.accuracy = 30f;
            location.time = System.currentTimeMillis();
        } else {
            location.errorCode = offered instanceof Integer ? (Integer) offered : 12;
        }
        return location;
    }
}
