package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK's BaseResp with its error codes. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
