package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Tencent ad SDK interstitial 2.0 ad, answering from sdkstub.StubAds by posId. Field
 * {@code a} holds the node chain whose path a/a/c/c/d/a/o leads to the raw ad JSON.
 */
public class UnifiedInterstitialAD {
    Object a;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean closed, destroyed;

    /**
     * This stub ignores the activity and appId, which the SDK uses.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final Object answer = StubAds.take(posId);
        StubAds.post(() -> {
            if (destroyed) return;
            if (answer instanceof StubAd) {
                a = StubAds.jsonChain(((StubAd) answer).json);
                listener.onADReceive();
            } else {
                listener.onNoAD(AdError.of(answer));
            }
        });
    }

    public void show() {
        if (a == null || destroyed) return;
        StubAds.live(posId, () -> {
            if (!destroyed && !closed) listener.onADClicked();
        }, () -> {
            if (destroyed || closed) return;
            closed = true;
            listener.onADClosed();
        });
        StubAds.post(() -> {
            if (destroyed) return;
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        closed = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
