package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Toutiao SDK's self-rendered feed ad, built from a StubAd: title, icon,
 * images (imageUrl first, then images) and the raw ad in field "d".
 * registerViewForInteraction registers the ad with StubAds (StubAds.click reaches onAdClicked)
 * and posts onAdShow.
 */
public class TTFeedAd implements TTNativeAd {
    Object d;
    private final String codeId;
    private final StubAd ad;

    TTFeedAd(String codeId, StubAd ad) {
        this.codeId = codeId;
        this.ad = ad;
        this.d = StubAds.rawAd(ad);
    }

    public String getTitle() {
        return ad.title;
    }

    public TTImage getIcon() {
        return ad.iconUrl == null ? null : new TTImage(ad.iconUrl);
    }

    public List<TTImage> getImageList() {
        List<TTImage> list = new ArrayList<>();
        if (ad.imageUrl != null) {
            list.add(new TTImage(ad.imageUrl));
        }
        if (ad.images != null) {
            for (String url : ad.images) {
                list.add(new TTImage(url));
            }
        }
        return list;
    }

    public void registerViewForInteraction(ViewGroup container, final View clickView, final TTNativeAd.AdInteractionListener listener) {
        StubAds.live(codeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(clickView, TTFeedAd.this);
            }
        }, null);
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        });
    }
}
