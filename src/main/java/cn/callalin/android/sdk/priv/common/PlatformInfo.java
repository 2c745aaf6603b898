package cn.callalin.android.sdk.priv.common;

/**
 * Identifies a third-party ad SDK.
 */
public interface PlatformInfo {
    String getPlatformName();

    String getDisplayName();

    String getBuildDate();

    String getVersionName();
}
