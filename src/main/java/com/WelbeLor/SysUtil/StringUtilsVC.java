/*
 * Static helpers that turn millisecond positions into clock text and test strings for blankness;
 * they keep no state.
 */
package com.WelbeLor.SysUtil;

import java.util.Locale;

public class StringUtilsVC {

    /** True for null, an empty string or one of whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A position in milliseconds as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String generateTime(long ms) {
        // Integer division drops the part below a second, so 5999 ms becomes 5 s and shows as
        // "00:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
