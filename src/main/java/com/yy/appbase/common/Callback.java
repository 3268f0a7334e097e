package com.yy.appbase.common;

/**
 * The answer of an asynchronous call that always succeeds.
 */
public interface Callback<T> {
    void onResponse(T data);
}
