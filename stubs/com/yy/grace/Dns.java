/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/** Resolves a host name for the client's connections. */
public interface Dns {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
