package com.baidu.location;

/** Stand-in for the Baidu location SDK options. The stand-in client answers from sdkstub.StubLocation, so the options
 * are accepted and have no effect. */
public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setProdName(String prodName) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setCoorType(String coorType) {
    }
}
