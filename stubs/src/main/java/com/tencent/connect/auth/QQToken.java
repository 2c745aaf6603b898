package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's QQToken: holds the openId of the signed-in QQ user. */
public class QQToken {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
