package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Toutiao ad SDK's ad client. Every load takes the answer offered to
 * sdkstub.StubAds for the slot's code id (an ad, an error, or nothing = no-ad 20001) and posts it
 * to the main looper.
 */
public class TTAdNative {
    private final Context context;

    /**
     * The SDK's TTAdNative is an interface obtained from its ad manager; this stub is a class
     * built directly from a context.
     */
    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final Object answer = StubAds.take(slot.codeId);
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof StubAd) {
                    // There is always one ad here, whatever count the slot asked for; the SDK can
                    // deliver several feed ads.
                    List<TTFeedAd> ads = new ArrayList<>();
                    ads.add(new TTFeedAd(slot.codeId, (StubAd) answer));
                    listener.onFeedAdLoad(ads);
                } else {
                    listener.onError(code(answer), message(answer));
                }
            }
        });
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        final Object answer = StubAds.take(slot.codeId);
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof StubAd) {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    ads.add(new ExpressAd(context, slot.codeId, (StubAd) answer));
                    listener.onNativeExpressAdLoad(ads);
                } else {
                    listener.onError(code(answer), message(answer));
                }
            }
        });
    }

    private static int code(Object answer) {
        return answer instanceof StubAds.Failure ? ((StubAds.Failure) answer).code : StubAds.TOUTIAO_NO_AD;
    }

    private static String message(Object answer) {
        return answer instanceof StubAds.Failure ? ((StubAds.Failure) answer).message : "no ad";
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
