package cn.callalin.android.core.utils;

import cn.callalin.android.core.config.OnlineConfig;

/** Feature switches served by the online config. */
public final class RuntimeFlags {

    private RuntimeFlags() {
    }

    public static boolean isIpLocateEnabled() {
        return OnlineConfig.getInstance().getBoolean("ip_locate_enabled", true);
    }
}
