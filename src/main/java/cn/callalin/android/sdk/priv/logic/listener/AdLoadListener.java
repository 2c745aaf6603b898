package cn.callalin.android.sdk.priv.logic.listener;

import androidx.annotation.RestrictTo;

import cn.callalin.android.sdk.advert.ad.common.AdStyle;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface AdLoadListener {

    /**
     * Called with the request id of the loaded ad and the style it should be shown with.
     */
    void onAdLoaded(long requestId, @NotNull AdStyle adStyle);
}
