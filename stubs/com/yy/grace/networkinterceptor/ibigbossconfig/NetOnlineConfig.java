/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace.networkinterceptor.ibigbossconfig;

import java.util.List;
import java.util.Map;

/** The network section of the online config, parsed from JSON. */
public class NetOnlineConfig {
    /** Timeouts of image and download requests; null keeps the defaults. */
    public TimeOutConfig timeout;
    /** Hosts to put in place of others, e.g. where a host cannot be reached. */
    public Map<String, String> hostReplace;
    /** Hosts whose http urls are rewritten to https. */
    public List<String> httpsHosts;
}
