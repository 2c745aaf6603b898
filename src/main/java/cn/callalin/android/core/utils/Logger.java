/*
 * Each message passes through String.valueOf, so a null message is logged as the text "null"
 * instead of failing.
 */
package cn.callalin.android.core.utils;

import android.util.Log;

/** Thin wrapper over android.util.Log. */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // Uses the throwable's toString as the message and logs its stack trace with it.
        Log.e(tag, String.valueOf(t), t);
    }
}
