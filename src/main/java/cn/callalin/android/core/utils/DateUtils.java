/*
 * Formats a date with a new SimpleDateFormat on each call, in the Chinese locale, so no formatter
 * is shared between threads.
 */
package cn.callalin.android.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
