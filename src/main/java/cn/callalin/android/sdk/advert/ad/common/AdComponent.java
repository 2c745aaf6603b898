package cn.callalin.android.sdk.advert.ad.common;

/**
 * A service the host app plugs into the SDK (task runner, GIF handler), kept in AdServiceHolder.
 */
public interface AdComponent {
}
