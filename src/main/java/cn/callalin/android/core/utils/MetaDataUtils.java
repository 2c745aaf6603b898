package cn.callalin.android.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.callalin.android.core.config.CallalinConfig;

/** Reads the application's manifest meta-data. */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    public static Bundle getMetaData() {
        Context ctx = CallalinConfig.getContext();
        try {
            return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The raw value as text, or null when the key is missing (never the text "null"). */
    public static String getMetaData(String key) {
        Bundle bundle = getMetaData();
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Like {@link #getMetaData(String)}; with stripPrefix a leading "mc_" (which keeps numeric ids text) is removed. */
    public static String getMetaValue(String key, boolean stripPrefix) {
        String value = getMetaData(key);
        if (stripPrefix && value != null && value.startsWith("mc_")) {
            value = value.substring(3);
        }
        return value;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            CallalinConfig.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
