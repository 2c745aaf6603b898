package cn.callalin.android.core.utils;

/** Analytics events, written to the log under the tag "Statistics" as "tag:event". */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void onEvent(String tag, String event) {
        Logger.info("Statistics", tag + ":" + event);
    }
}
