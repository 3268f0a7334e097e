package com.yy.base.utils;

/**
 * Image URL helpers: the image server resizes an image when its URL carries a resize suffix.
 */
public final class YYImageUtils {
    private static final String THUMB_SMALL = "?x-oss-process=image/resize,m_lfit,w_75,h_75";

    private YYImageUtils() {
    }

    /** The suffix that asks for a small thumbnail. */
    public static String getThumbSmall() {
        return THUMB_SMALL;
    }

    /**
     * Whether a resize suffix may be added: an http(s) URL of a still image with no query yet
     * (so no resize either); animations such as svga and gif are served as they are.
     */
    public static boolean canAppendResize(String url) {
        // A URL that already has a query may already carry a resize. startsWith("http") admits
        // both http and https.
        if (url == null || !url.startsWith("http") || url.contains("?")) {
            return false;
        }
        // The extension check ignores case, so ".GIF" is also left as it is.
        String lower = url.toLowerCase();
        return !lower.endsWith(".svga") && !lower.endsWith(".gif");
    }
}
