package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import sdkstub.StubAd;
import sdkstub.StubAds;

/**
 * Stand-in for the Tencent ad SDK reward video ad, answering loads from sdkstub.StubAds by posId. A
 * failure queued for the slot when showAD runs fails the playback after it started. Field {@code a}
 * holds the node chain to the raw ad JSON.
 */
public class RewardVideoAD {
    Object a;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final Object answer = StubAds.take(posId);
        StubAds.post(() -> {
            if (answer instanceof StubAd) {
                StubAd ad = (StubAd) answer;
                expireTimestamp = SystemClock.elapsedRealtime() + ad.validMs;
                a = StubAds.jsonChain(ad.json);
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            } else {
                listener.onError(AdError.of(answer));
            }
        });
    }

    public void showAD() {
        shown = true;
        StubAds.live(posId, listener::onADClick, listener::onADClose);
        final StubAds.Failure failure = StubAds.takeFailure(posId);
        StubAds.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (failure != null) {
                listener.onError(new AdError(failure.code, failure.message));
                return;
            }
            listener.onVideoComplete();
            listener.onReward();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
