/*
 * Converts between dp and pixels using the system display density, rounding by adding 0.5. At
 * density 2.75, 10 dp gives (int)(27.5 + 0.5) = 28 px.
 */
package cn.callalin.android.core.utils;

import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
