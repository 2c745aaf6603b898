/*
 * Supplies extra login parameters for a platform; it ignores the platform argument and always
 * returns null.
 */
package cn.callalin.android.account.third;

import androidx.annotation.Nullable;

import java.util.Map;

public final class ThirdLoginUtils {

    @Nullable
    public static Map getExtraParams(ThirdLoginPlatform platform) {
        return null;
    }
}
