/*
 * Lenient parsing: null or malformed text such as "12a" gives 0 or def instead of an exception.
 */
package cn.callalin.android.core.utils;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** 0 for null or unparsable text. */
    public static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDouble(String s, double def) {
        try {
            // Unlike Integer.parseInt, Double.parseDouble ignores surrounding spaces, so " 1.5 "
            // gives 1.5.
            return s == null ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
