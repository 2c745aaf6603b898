package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Toutiao SDK's native ad type; only its interaction listener is used.
 */
public interface TTNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
