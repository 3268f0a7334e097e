/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

public final class MediaType {
    final okhttp3.MediaType type;

    private MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    /** null when the text is not a media type. */
    public static MediaType parse(String text) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(text);
        return type == null ? null : new MediaType(type);
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
