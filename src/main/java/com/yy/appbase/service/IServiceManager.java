package com.yy.appbase.service;

import com.yy.appbase.common.Callback;

/**
 * Hands out the app's services by their interface.
 */
public interface IServiceManager {

    /**
     * Answers with the service of this interface at once when it is registered, else as soon as it
     * is.
     */
    <T> void observeService(Class<T> cls, Callback<T> callback);
}
