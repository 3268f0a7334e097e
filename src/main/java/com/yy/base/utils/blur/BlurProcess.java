package com.yy.base.utils.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: three passes of a box blur across and down, close to a Gaussian blur.
 */
public final class BlurProcess {
    private static final int PASSES = 3;

    private BlurProcess() {
    }

    /**
     * @param radius the blur radius in pixels, at most the bitmap's larger side
     * @param canReuseInBitmap write into the given bitmap when it is mutable, rather than a copy
     * @return the blurred bitmap
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A mutable input is written in place when allowed. Otherwise a new ARGB_8888 bitmap of
        // the same size gets the result, and the input stays untouched.
        Bitmap out = canReuseInBitmap && bitmap.isMutable()
                ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is capped at the larger side. When r is 0 or less, the pixels are copied out
        // unchanged.
        int r = Math.min(radius, Math.max(width, height));
        if (r > 0) {
            int[] temp = new int[pixels.length];
            for (int i = 0; i < PASSES; i++) {
                // The first call runs down each column (lines = width, step = width). The second
                // runs along each row and writes back into pixels, so every pass pair ends there.
                boxBlur(pixels, temp, width, height, r, 1, width);
                boxBlur(temp, pixels, height, width, r, width, 1);
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each line of src over a window of 2r+1 pixels (edges repeated) into dst. A line has
     * length pixels, step apart; lines start lineStep apart.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int length, int r, int lineStep, int step) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int end = start + (length - 1) * step;
            long alpha = 0, red = 0, green = 0, blue = 0;
            // This is the window for position 0, where indexes below 0 repeat the first pixel.
            // With r = 2 it sums p0, p0, p0, p1, p2.
            for (int i = -r; i <= r; i++) {
                int p = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                alpha += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Division floors each channel. For example, a sum of 767 over a window of 3 gives
                // 255.
                dst[start + i * step] = (int) (alpha / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                // The window slides one step. The pixel at i+r+1 (clamped to the last) enters, and
                // the one at i-r (clamped to the first) leaves.
                int in = src[Math.min(start + (i + r + 1) * step, end)];
                int out = src[start + Math.max(i - r, 0) * step];
                alpha += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
