package cn.callalin.android.sdk.priv.data.remote;

/**
 * Remote settings of the ad SDK, read from the online config.
 */
public interface AdRemoteConfig {
    float getPrimaryRatio();

    float getSecondaryRatio();

    long getCacheTtl();

    boolean isUrlAllowed(String url);

    long getDefaultCacheTtl();
}
