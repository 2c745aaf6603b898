package com.qq.e.comm.util;

/** Stand-in for the Tencent ad SDK (GDT) error object. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The SDK's answer for a load: an error for a queued sdkstub Failure, or no-ad (5004) for nothing. */
    public static AdError of(Object answer) {
        if (answer instanceof sdkstub.StubAds.Failure) {
            sdkstub.StubAds.Failure f = (sdkstub.StubAds.Failure) answer;
            return new AdError(f.code, f.message);
        }
        return new AdError(sdkstub.StubAds.TENCENT_NO_AD, "没有广告");
    }
}
