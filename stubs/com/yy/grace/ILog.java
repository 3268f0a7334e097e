/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

/** Where the client writes its log. */
public interface ILog {
    void i(Object sender, String format, Object... args);

    void d(Object sender, String format, Object... args);

    void e(Object sender, String format, Object... args);

    void i(Object sender, String msg);

    void d(Object sender, String msg);

    void e(Object sender, String msg, Throwable e);
}
