/*
 * Reads strings and colors from RuntimeContext.sApplicationContext, so callers need no Context;
 * that field must be set before any call.
 */
package com.yy.base.utils;

import androidx.core.content.ContextCompat;

import com.yy.base.env.RuntimeContext;

/**
 * Resources of the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return RuntimeContext.sApplicationContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return RuntimeContext.sApplicationContext.getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves the color the same way on any API level.
        return ContextCompat.getColor(RuntimeContext.sApplicationContext, resId);
    }
}
