package cn.callalin.android.sdk.advert.ad.common;

/**
 * Common type of every style object given as AdOptions' uiConfig.
 */
public interface AdStyle {
}
