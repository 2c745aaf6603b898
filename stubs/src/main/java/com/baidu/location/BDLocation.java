/*
 * No setters, unlike the SDK's BDLocation; only the stub client fills these fields.
 */
package com.baidu.location;

/** Stand-in for the Baidu location SDK fix, built by {@link LocationClient} from sdkstub.StubLocation. */
public class BDLocation {
    int locType;
    double longitude, latitude;
    String addrStr, province, city, district, time;
    float radius;

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddrStr() {
        return addrStr;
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

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }
}
