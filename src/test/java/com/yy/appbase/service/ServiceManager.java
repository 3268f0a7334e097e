package com.yy.appbase.service;

import com.yy.appbase.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test double of the service manager that the host app hands in through ServiceManagerProxy.setup:
 * services by interface, and the callers waiting for one not yet registered. Callbacks run on the
 * thread that registers or asks.
 */
public class ServiceManager implements IServiceManager {
    /**
     * Both maps are guarded by this.
     */
    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private final Map<Class<?>, List<Callback<?>>> mWaiting = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> void observeService(Class<T> cls, Callback<T> callback) {
        T service;
        // Lookup and enqueue share one lock with setService, so a callback is either queued before
        // the service arrives or sees the service. None is lost.
        synchronized (this) {
            service = (T) mServices.get(cls);
            if (service == null) {
                List<Callback<?>> waiting = mWaiting.get(cls);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    mWaiting.put(cls, waiting);
                }
                waiting.add(callback);
                return;
            }
        }
        // Called outside the lock, so the callback can call back into this manager.
        callback.onResponse(service);
    }

    @SuppressWarnings("unchecked")
    public <T> void setService(Class<T> cls, T service) {
        List<Callback<?>> waiting;
        synchronized (this) {
            mServices.put(cls, service);
            // The waiting list is removed, so each queued callback runs only once. A null service
            // wakes the waiting callbacks with null, yet later callers are queued again.
            waiting = mWaiting.remove(cls);
        }
        if (waiting != null) {
            for (Callback<?> callback : waiting) {
                ((Callback<T>) callback).onResponse(service);
            }
        }
    }
}
