/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace.networkinterceptor.ibigbossconfig;

/** Timeouts in milliseconds, as the network config delivers them. */
public class TimeOutConfig {
    public long connectTimeout = 15000;
    public long readTimeout = 15000;
    public long writeTimeout = 15000;
}
