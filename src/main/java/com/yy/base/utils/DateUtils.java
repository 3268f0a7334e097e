package com.yy.base.utils;

import java.util.Date;

/**
 * Dates given as milliseconds since the epoch.
 */
public final class DateUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    public static String dateToString(long millis, String pattern) {
        return DateFormatUtils.dateToString(new Date(millis), pattern);
    }

    /**
     * Whole days that have passed from one time to another.
     */
    public static int getIntervalDays(long from, long to) {
        // Truncates toward zero: 47 hours gives 1, and a to before from gives a negative count.
        return (int) ((to - from) / DAY_MS);
    }
}
