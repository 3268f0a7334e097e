/*
 * Null-safe string checks, plus String.format wrappers in the default locale and in Locale.US.
 */
package com.yy.base.utils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equal(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean endsWithIgnoreCase(String str, String suffix) {
        // A suffix longer than str can't match, and this check keeps the region offset from going
        // negative; an empty suffix matches any non-null str.
        if (str == null || suffix == null || suffix.length() > str.length()) {
            return false;
        }
        // Compares the last suffix.length() characters ignoring case, e.g. "photo.JPG" against
        // ".jpg" starts at offset 9 - 4 = 5.
        return str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Formats with Locale.US, so numbers in URLs and keys keep ASCII digits whatever the user's
     * language.
     */
    public static String formatWitUSLocal(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
