/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace.networkinterceptor;

import com.yy.grace.Request;

/** The business scenes requests are grouped by. */
public enum BizScenc implements Request.Group {
    NONE(0),
    WEB(1),
    HTTP_RPC(2),
    HTTP_SERVICE(3),
    UDB(4),
    NORMAL_LOGIN(5),
    DOWNLOAD(6),
    IMAGELOADER(7),
    GENERAL_DOWNLOAD(8),
    VIDEO(9),
    GAME_SERVICE(10);

    private final int group;

    BizScenc(int group) {
        this.group = group;
    }

    @Override
    public int group() {
        return group;
    }
}
