package com.yy.appbase.common;

/**
 * The answer of an asynchronous call: its data, or what went wrong.
 */
public interface BiCallback<S, E> {
    void onSuccess(S data);

    void onError(E error);
}
