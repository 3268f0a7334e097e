/*
 * Converts dp to pixels with the application context's density, and reads the screen width in
 * pixels.
 */
package com.yy.base.utils;

import android.content.Context;

import com.yy.base.env.RuntimeContext;

public final class ResolutionUtils {

    private ResolutionUtils() {
    }

    public static int dip2Px(float dp) {
        float density = RuntimeContext.sApplicationContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the cast round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
