package cn.callalin.android.sdk.priv.item.common;

import android.view.View;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.advert.ad.AdOptions;
import cn.callalin.android.sdk.advert.bean.Ad;
import cn.callalin.android.sdk.advert.bean.AdItem;

/**
 * What a display component is built with: the inflated root view, the options, the ad and the item. isReuse means
 * the view is recycled and keeps its images; isReleased is set by the owner (AdItemView) once it has released.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ComponentParam {
    private final View view;
    private final AdOptions config;
    private final Ad ad;
    private final AdItem adItem;
    private final boolean reuse;
    private volatile boolean released;

    public ComponentParam(View view, AdOptions config, Ad ad, AdItem adItem, boolean reuse) {
        this.view = view;
        this.config = config;
        this.ad = ad;
        this.adItem = adItem;
        this.reuse = reuse;
    }

    public View view() {
        return view;
    }

    public AdOptions config() {
        return config;
    }

    public Ad ad() {
        return ad;
    }

    public AdItem adItem() {
        return adItem;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isReuse() {
        return reuse;
    }
}
