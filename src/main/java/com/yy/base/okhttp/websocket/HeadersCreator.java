package com.yy.base.okhttp.websocket;

import com.yy.grace.Headers;

/** Gives the headers of the websocket handshake and the token it logs in with. */
public interface HeadersCreator {
    Headers headers();

    String getCurToken();
}
