/*
 * Plain holder for one location fix: address parts, city name and code, coordinates, accuracy
 * radius and the time of the fix. It is filled through setters and read through getters. Nothing
 * is checked or converted, and every field stays null or 0.0 until it is set. toString prints the
 * fields as they stand.
 */
package cn.callalin.android.core.location;

/**
 * 定位结果
 */
public class LocationResult {
    private String address;
    private String province;
    private String cityName;
    /**
     * City code as text, kept apart from cityName; toString prints it in parentheses right after
     * the name.
     */
    private String cityCode;
    private String district;
    private double longitude;
    private double latitude;
    /**
     * 精度半径（米）
     */
    private double radius;
    /**
     * 定位时间，yyyy-MM-dd HH:mm:ss
     */
    private String resultTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    @Override
    public String toString() {
        // Concatenation prints unset text as "null": an empty result gives "LocationResult{null
        // null(null) null, address=null, lng=0.0, lat=0.0, radius=0.0, time=null}".
        return "LocationResult{" + province + " " + cityName + "(" + cityCode + ") " + district
                + ", address=" + address + ", lng=" + longitude + ", lat=" + latitude
                + ", radius=" + radius + ", time=" + resultTime + "}";
    }
}
