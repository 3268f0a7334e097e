/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.HashMap;

/**
 * Gets one stat per finished request: url, host, biztype (the group), status ("0" answered, "1"
 * failed, "2" cancelled), code, temp_1 (time taken in ms) and remoteip.
 */
public interface StatEventListener {
    void stat(HashMap<String, String> statContent, String act);

    boolean isSwitchOn();
}
