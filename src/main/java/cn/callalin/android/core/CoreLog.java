package cn.callalin.android.core;

import cn.callalin.android.core.utils.Logger;

/** Diagnostic events of the core module, written to the log under the tag "CoreLog". */
public final class CoreLog {

    private static final String TAG = "CoreLog";

    private CoreLog() {
    }

    public static void logEvent(String msg) {
        Logger.info(TAG, msg);
    }

    public static void logTiming(String msg) {
        Logger.info(TAG, msg);
    }

    public static void e(String msg) {
        Logger.e(TAG, msg);
    }

    /** Written as "category:event,p1,p2…". */
    public static void logEventWithParams(String category, String event, String... params) {
        StringBuilder sb = new StringBuilder(category).append(':').append(event);
        if (params != null) {
            for (String p : params) {
                sb.append(',').append(p);
            }
        }
        Logger.info(TAG, sb.toString());
    }
}
