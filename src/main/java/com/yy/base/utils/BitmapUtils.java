/*
 * Creates an empty bitmap of the given width, height and pixel config through Bitmap.createBitmap.
 */
package com.yy.base.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
