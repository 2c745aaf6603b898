package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubAd;
import sdkstub.StubAds;

/** Stand-in for the Tencent ad SDK native 2.0 (self-rendering) loader, answering from sdkstub.StubAds by posId. */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The count is ignored: there is at most one ad here, while the SDK returns up to count.
     */
    public void loadData(int count) {
        final Object answer = StubAds.take(posId);
        StubAds.post(() -> {
            if (answer instanceof StubAd) {
                List<NativeUnifiedADData> list = new ArrayList<>();
                list.add(new NativeUnifiedADData(posId, (StubAd) answer));
                listener.onADLoaded(list);
            } else {
                listener.onNoAD(AdError.of(answer));
            }
        });
    }
}
