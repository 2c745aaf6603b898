/*
 * Unlike the SDK class, which extends android.location.Location, this stub has no setters or
 * superclass.
 */
package com.amap.api.location;

/** Stand-in for the AMap location SDK fix, built by {@link AMapLocationClient} from sdkstub.StubLocation. */
public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;

    int errorCode;
    double longitude, latitude;
    String address, province, city, district;
    float accuracy;
    long time;

    public int getErrorCode() {
        return errorCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }
}
