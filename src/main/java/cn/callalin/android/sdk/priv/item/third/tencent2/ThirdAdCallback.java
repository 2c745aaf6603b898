/*
 * Callback with two notifications: one for ad exposure and one for a click.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2;

public interface ThirdAdCallback {

    void onADExposed();

    void onADClicked();
}
