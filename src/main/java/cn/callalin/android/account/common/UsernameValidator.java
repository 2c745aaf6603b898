/*
 * Checks that a username is non-empty and contains only basic-range CJK ideographs, ASCII letters,
 * digits and underscores.
 */
package cn.callalin.android.account.common;

import cn.callalin.android.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsernameValidator {
    // Allowed Chinese characters, letters, _, numerals
    private static final Pattern PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$");

    public static boolean isValidName(String username) {
        boolean validName;
        Matcher mat = PATTERN.matcher(username);
        // not empty
        validName = StringUtils.isNotEmpty(username);
        // matches pattern
        validName = validName && mat.matches();
        return validName;
    }
}
