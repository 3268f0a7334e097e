/*
 * Each level method formats the text, then hands it and any trailing Throwable to the
 * android.util.Log call of that level.
 */
package com.yy.base.logger;

import android.util.Log;

import com.yy.base.env.RuntimeContext;

import java.util.IllegalFormatException;

/**
 * The module's log: android.util.Log with String.format arguments. A Throwable given as the last
 * argument is logged with its stack trace.
 */
public final class MLog {

    private MLog() {
    }

    public static boolean isLogLevelAboveDebug() {
        // True in a build that is not debuggable, so callers can skip debug-level work there.
        return !RuntimeContext.sIsDebuggable;
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args), throwableOf(args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args), throwableOf(args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args), throwableOf(args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args), throwableOf(args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args), throwableOf(args));
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is not parsed, so a message containing '%' logs as is.
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not match its arguments is logged raw rather than throwing from
            // the log call.
            return format;
        }
    }

    private static Throwable throwableOf(Object... args) {
        // The trailing Throwable still counts as a format argument, so "failed: %s" with an
        // exception also shows its toString in the message.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
