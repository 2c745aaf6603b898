package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for one Tencent ad SDK native 2.0 ad. bindAdToView makes the click views report clicks,
 * posts one exposure and registers the ad with sdkstub.StubAds for test clicks.
 */
public class NativeUnifiedADData {
    private final String posId;
    private final StubAd ad;
    private NativeADEventListener listener;
    private boolean exposed, destroyed;

    NativeUnifiedADData(String posId, StubAd ad) {
        this.posId = posId;
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return ad.desc;
    }

    public String getImgUrl() {
        return ad.imageUrl;
    }

    public List<String> getImgList() {
        return ad.images;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (destroyed) return;
        Runnable click = () -> {
            if (!destroyed && listener != null) listener.onADClicked();
        };
        StubAds.live(posId, click, null);
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(x -> StubAds.post(click));
        }
        StubAds.post(() -> {
            if (destroyed || exposed || listener == null) return;
            exposed = true;
            listener.onADExposed();
        });
    }

    public void resume() {
        // Video playback only; image ads have nothing to resume.
    }

    public void destroy() {
        destroyed = true;
    }
}
