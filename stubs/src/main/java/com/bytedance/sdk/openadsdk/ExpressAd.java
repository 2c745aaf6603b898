package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Toutiao SDK's express ad implementation. render() posts onRenderSuccess and
 * onAdShow to the listener set at that time, and registers the ad with StubAds so that
 * StubAds.click / close reach onAdClicked / onAdDismiss. destroy() drops every later callback.
 */
final class ExpressAd implements TTNativeExpressAd {
    Object c;
    Object d;
    private final String codeId;
    private final StubAd ad;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    ExpressAd(Context context, String codeId, StubAd ad) {
        this.codeId = codeId;
        this.ad = ad;
        this.c = StubAds.rawAd(ad);
        this.d = this.c;
        this.view = new FrameLayout(context);
        view.setMinimumWidth(ad.widthPx);
        view.setMinimumHeight(ad.heightPx);
    }

    @Override
    public void render() {
        // Rendering always succeeds in this stub and onRenderFail is never called, though the SDK
        // can report it.
        StubAds.live(codeId, new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRenderSuccess(view, ad.widthPx, ad.heightPx);
                }
            }
        });
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdShow(view, 0);
                }
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
