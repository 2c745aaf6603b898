/*
 * Empty interface; implementing it adds no methods or behavior.
 */
package cn.callalin.android.sdk.priv.item.third.config;

public interface ThirdConfig2 {
}
