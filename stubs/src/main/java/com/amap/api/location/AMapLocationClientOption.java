package com.amap.api.location;

/** Stand-in for the AMap location SDK options. The stand-in client answers from sdkstub.StubLocation, so the options
 * are accepted and have no effect. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn }

    public enum GeoLanguage { ZH }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setGeoLanguage(GeoLanguage language) {
    }
}
