package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Toutiao ad SDK's express (template) ad. The loaded instances are ExpressAd,
 * which holds the raw ad in fields "c" and "d" as the SDK does.
 */
public interface TTNativeExpressAd {

    void render();

    View getExpressAdView();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
