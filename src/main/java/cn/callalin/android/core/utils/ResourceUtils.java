package cn.callalin.android.core.utils;

import androidx.annotation.RawRes;

import java.nio.charset.StandardCharsets;

import cn.callalin.android.core.config.CallalinConfig;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The raw resource as UTF-8 text, or null when it cannot be read. */
    public static String readRawResource(@RawRes int id) {
        try {
            byte[] bytes = IOUtils.readBytes(CallalinConfig.getContext().getResources().openRawResource(id));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e("ResourceUtils", e);
            return null;
        }
    }
}
