package com.yy.appbase.http;

import java.util.List;
import java.util.Map;

/** Gets the raw body bytes and the response headers instead of a parsed body. */
public interface INetOriginRespByteArrayHeaderCallback extends INetRespCallback<byte[]> {

    void onResponse(byte[] body, Map<String, List<String>> headers, int code);

    @Override
    default void onResponse(String response, byte[] data, int code) {
        // The text is dropped and the headers are given as null, so a caller reached this way gets
        // only the bytes and the code.
        onResponse(data, null, code);
    }
}
