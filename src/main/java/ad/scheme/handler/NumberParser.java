/*
 * Parses decimal text into an int or a long. It returns the caller's default when the text is
 * empty or when parsing throws.
 */
package ad.scheme.handler;

import androidx.annotation.RestrictTo;

import cn.callalin.android.core.utils.StringUtils;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class NumberParser {

    public static final NumberParser INSTANCE = new NumberParser();

    private NumberParser(){}

    public final int parseIntOrDefault(@Nullable String str, int defVal) {
        // Unlike parseLongOrDefault, this method does not trim the text. So " 12" makes
        // Integer.parseInt throw, and the method returns defVal.
        if (!StringUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Throwable t) {
                return defVal;
            }
        }
        return defVal;
    }

    public final long parseLongOrDefault(@Nullable String str, long defVal) {
        // The text is trimmed before parsing, so " 12 " gives 12. Non-digit text, or a value
        // outside the long range, falls back to defVal.
        if ((str != null) && !StringUtils.isEmpty(str)) {
            try {
                return Long.parseLong(StringsKt.trim(str).toString());
            } catch (Throwable t) {
                return defVal;
            }
        }
        return defVal;
    }

}
