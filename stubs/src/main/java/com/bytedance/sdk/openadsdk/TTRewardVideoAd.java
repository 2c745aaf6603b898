package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao SDK's reward video ad: only the raw ad in field "b", which
 * RewardVideoAdWrapper reads. Nothing in the project loads one; tests build it from
 * StubAds.rawAd.
 */
public class TTRewardVideoAd {
    Object b;

    public TTRewardVideoAd(Object rawAd) {
        this.b = rawAd;
    }
}
