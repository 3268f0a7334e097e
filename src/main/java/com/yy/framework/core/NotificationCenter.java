/*
 * Publish-subscribe by integer id. Observers register under an id from NotificationDef, and notify
 * calls each one synchronously, in the order they registered. The shared instance comes from
 * getGlobalInstance.
 */
package com.yy.framework.core;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers a Notification to every INotify registered for its id, on the calling thread.
 */
public final class NotificationCenter {
    private static final NotificationCenter sGlobal = new NotificationCenter();

    private final Map<Integer, List<INotify>> mObservers = new ConcurrentHashMap<>();

    public static NotificationCenter getGlobalInstance() {
        return sGlobal;
    }

    /**
     * synchronized so that two first registrations for one id cannot each create a list and lose
     * one. The contains check keeps an observer from being called twice per notification.
     */
    public synchronized void register(int id, INotify notify) {
        List<INotify> list = mObservers.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mObservers.put(id, list);
        }
        if (!list.contains(notify)) {
            list.add(notify);
        }
    }

    public void unregister(int id, INotify notify) {
        List<INotify> list = mObservers.get(id);
        if (list != null) {
            list.remove(notify);
        }
    }

    /**
     * The loop walks a snapshot of the copy-on-write list, so observers may register or unregister
     * during delivery; such changes take effect from the next notify. An exception from one
     * observer stops delivery to the rest.
     */
    public void notify(Notification notification) {
        List<INotify> list = mObservers.get(notification.id);
        if (list != null) {
            for (INotify notify : list) {
                notify.notify(notification);
            }
        }
    }
}
