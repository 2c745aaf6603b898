/*
 * Reports how a login ended: success, cancel, or an error with its cause.
 */
package cn.callalin.android.account.callback;

public interface LoginCallback {
    void onSuccess();

    void onCancel();

    void onError(Throwable e);
}
