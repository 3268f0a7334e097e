package com.yy.base.memoryrecycle.drawablerecycle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * A white rectangle with corners of the given radius in pixels, for card backgrounds.
     */
    public static Drawable getRoundDrawable(int radius) {
        // Radius is in pixels. A new drawable is made on each call, so one caller's changes never
        // reach another's background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
