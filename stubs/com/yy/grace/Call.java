/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.io.IOException;

/** One request, ready to run. */
public interface Call<T> {
    /** Runs the request on the calling thread. */
    Response<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    /** Gives the connection back once the response has been read or dropped. */
    void disconnect();
}
