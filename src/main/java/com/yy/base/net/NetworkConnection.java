package com.yy.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One HTTP connection of the base network layer: set it up, execute it, then read the
 * {@link Connected} result.
 */
public interface NetworkConnection {

    /**
     * Headers and the method are set before execute.
     */
    void addHeader(String key, String value);

    boolean setRequestMethod(String method);

    /**
     * Sends the request as set up so far; the answer is read from the returned Connected.
     */
    Connected execute() throws IOException;

    Map<String, List<String>> getRequestProperties();

    String getRequestProperty(String key);

    String networkLibType();

    String host();

    void cancel();

    /** The answered connection. */
    interface Connected {

        int getResponseCode() throws IOException;

        InputStream getInputStream() throws IOException;

        long getContentLength() throws IOException;

        Map<String, List<String>> getResponseHeaderFields();

        String getResponseHeaderField(String key);

        void release();
    }

    /** Makes the connections of the base network layer. */
    interface Factory {
        NetworkConnection create(String url);
    }
}
