/*
 * Stand-in for the A/B test SDK's logger (no registry serves the SDK): the app hands one in.
 */
package com.yy.abtest;

public interface IYYABTestLog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);
}
