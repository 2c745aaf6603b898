package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Tencent ad SDK banner 2.0 view, answering from sdkstub.StubAds by posId. A received
 * banner is exposed once it is attached to a window. Field {@code a} holds the node chain to the raw ad JSON.
 */
public class UnifiedBannerView extends FrameLayout {
    Object a;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean received, exposed, destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final Object answer = StubAds.take(posId);
        StubAds.post(() -> {
            if (destroyed) return;
            if (!(answer instanceof StubAd)) {
                listener.onNoAD(AdError.of(answer));
                return;
            }
            a = StubAds.jsonChain(((StubAd) answer).json);
            received = true;
            StubAds.live(posId, () -> {
                if (!destroyed) listener.onADClicked();
            }, () -> {
                if (!destroyed) listener.onADClosed();
            });
            listener.onADReceive();
            exposeIfShown();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (!received || exposed || destroyed || !isAttachedToWindow()) return;
        exposed = true;
        StubAds.post(() -> {
            if (!destroyed) listener.onADExposure();
        });
    }
}
