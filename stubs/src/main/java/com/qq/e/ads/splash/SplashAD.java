package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Tencent ad SDK splash ad, answering from sdkstub.StubAds by posId. A loaded ad whose
 * container is not shown fails with 4004 as the SDK does; otherwise it presents, is exposed and ticks once
 * with the countdown. It never dismisses itself: StubAds.close is the user's skip. Field {@code a} holds
 * the node chain to the raw ad JSON.
 */
public class SplashAD {
    Object a;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final Object answer = StubAds.take(posId);
        StubAds.post(() -> {
            if (!(answer instanceof StubAd)) {
                listener.onNoAD(AdError.of(answer));
                return;
            }
            StubAd ad = (StubAd) answer;
            a = StubAds.jsonChain(ad.json);
            listener.onADLoaded(SystemClock.elapsedRealtime() + ad.validMs);
            if (!container.isShown()) {
                listener.onNoAD(new AdError(4004, "开屏广告容器不可见"));
                return;
            }
            StubAds.live(posId, listener::onADClicked, listener::onADDismissed);
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(ad.countdownMs);
        });
    }
}
