package com.yy.appbase.http;

import com.yy.grace.Call;

/**
 * The answer to an HttpUtil request, on the main thread. On success the body is given as text
 * and parsed with Gson into T (T = String gets the text itself).
 */
public interface INetRespCallback<T> {

    /** Whether the request needs a valid login token; a request that needs one is not sent without it. */
    default boolean needToken() {
        // False by default, so a request is sent whether or not a token is held.
        return false;
    }

    void onResponse(String response, T data, int code);

    /** code: the HTTP status of an answered request, or a NetworkUtils error code. */
    void onError(Call call, Exception e, int code);
}
