package sdkstub;

/**
 * Feeds the AMap (com.amap.api.location) and Baidu (com.baidu.location) location stand-ins. A test offers a fix or an
 * error code beforehand; every later request answers with it. With nothing offered, AMap answers errorCode 12 and
 * Baidu locType 62, which the project treats as "user denied".
 */
public final class StubLocation {

    /** An offered fix. */
    public static final class Fix {
        public final double lat, lng;
        public final String province, city, district, address;

        Fix(double lat, double lng, String province, String city, String district, String address) {
            this.lat = lat;
            this.lng = lng;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
        }
    }

    private static Object current;

    private StubLocation() {
    }

    public static synchronized void offer(double lat, double lng, String province, String city, String district, String address) {
        current = new Fix(lat, lng, province, city, district, address);
    }

    /** The AMap errorCode and the Baidu locType to answer with. */
    public static synchronized void offerError(int code) {
        current = code;
    }

    public static synchronized void reset() {
        current = null;
    }

    /** For the stand-ins: a {@link Fix}, an Integer error code, or null. */
    public static synchronized Object current() {
        return current;
    }
}
