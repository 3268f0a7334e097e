package com.yy.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a pattern, in US digits and the device's time zone.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    public static String dateToString(Date date, String pattern) {
        // A new format for each call, since SimpleDateFormat is not thread safe.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
