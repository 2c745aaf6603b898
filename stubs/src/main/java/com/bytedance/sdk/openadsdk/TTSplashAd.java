package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao SDK's splash ad: only the raw ad in field "e", which SplashAdWrapper
 * reads. Nothing in the project loads one; tests build it from StubAds.rawAd.
 */
public class TTSplashAd {
    Object e;

    public TTSplashAd(Object rawAd) {
        this.e = rawAd;
    }
}
