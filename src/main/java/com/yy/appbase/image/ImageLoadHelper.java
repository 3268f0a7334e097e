package com.yy.appbase.image;

import com.yy.base.logger.MLog;

/** Watches the images the app fetches. */
public final class ImageLoadHelper {
    private static final String TAG = "ImageLoadHelper";
    /** Images larger than this are logged as a warning. */
    private static final long BIG_IMAGE_BYTES = 1024 * 1024;

    private ImageLoadHelper() {
    }

    public static void onImageSizeReady(String url, long contentLength) {
        // Strictly greater, so an image of exactly 1,048,576 bytes is not logged, and neither is a
        // negative (unknown) length.
        if (contentLength > BIG_IMAGE_BYTES) {
            MLog.warn(TAG, "big image %d bytes: %s", contentLength, url);
        }
    }
}
