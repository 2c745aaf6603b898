package com.tencent.tauth;

/** Stand-in for the QQ SDK's IUiListener (result of login and API calls). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
