package cn.callalin.android.core.utils;

import androidx.annotation.StringRes;

import cn.callalin.android.core.config.CallalinConfig;

public final class StringUtils {

    private StringUtils() {
    }

    /** Null or length 0; no trimming, so " " and "null" are not empty. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String getString(@StringRes int id) {
        return CallalinConfig.getContext().getString(id);
    }
}
