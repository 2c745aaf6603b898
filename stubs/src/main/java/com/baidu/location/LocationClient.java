package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkstub.StubLocation;

/**
 * Stand-in for the Baidu location SDK client. requestLocation() between start() and stop() posts one
 * onReceiveLocation to every registered listener on the main looper, answered from sdkstub.StubLocation: the offered
 * fix (locType 161, radius 30, time now as "yyyy-MM-dd HH:mm:ss"), else the offered code, else 62. A callback still
 * pending when stop() runs is dropped.
 */
public class LocationClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        final BDLocation location = answer(StubLocation.current());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation answer(Object offered) {
        BDLocation location = new BDLocation();
        if (offered instanceof StubLocation.Fix) {
            StubLocation.Fix fix = (StubLocation.Fix) offered;
            location.locType = 161;
            location.latitude = fix.lat;
            location.longitude = fix.lng;
            location.province = fix.province;
            location.city = fix.city;
            location.district = fix.district;
            location.addrStr = fix.address;
            location.radius = 30f;
            location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        } else {
            location.locType = offered instanceof Integer ? (Integer) offered : 62;
        }
        return location;
    }
}
