/*
 * Tells whether a Context is an Activity; null or an application context gives false.
 */
package cn.callalin.android.core.utils;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivity(Context context) {
        return context instanceof Activity;
    }
}
