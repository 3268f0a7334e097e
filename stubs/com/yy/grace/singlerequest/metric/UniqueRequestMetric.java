/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace.singlerequest.metric;

/**
 * The metric of the library's merging of identical requests. This stand-in merges none, so the
 * type has nothing to hear.
 */
public interface UniqueRequestMetric {
}
