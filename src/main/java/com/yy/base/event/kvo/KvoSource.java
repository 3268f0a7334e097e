package com.yy.base.event.kvo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data object whose properties tell their observers when their value changes, on the thread
 * that changes them.
 */
public class KvoSource {
    private final ConcurrentHashMap<String, List<IKvoObserver>> mObservers = new ConcurrentHashMap<>();

    public interface IKvoObserver {
        void onKvoEvent(KvoEventIntent intent);
    }

    public void addKvoObserver(String name, IKvoObserver observer) {
        List<IKvoObserver> observers = mObservers.get(name);
        if (observers == null) {
            // putIfAbsent followed by get means that two threads adding the first observer at the
            // same time share one list.
            mObservers.putIfAbsent(name, new CopyOnWriteArrayList<>());
            observers = mObservers.get(name);
        }
        // An observer added twice is called twice for each change.
        observers.add(observer);
    }

    public void removeKvoObserver(String name, IKvoObserver observer) {
        List<IKvoObserver> observers = mObservers.get(name);
        if (observers != null) {
            // Removes one occurrence. The emptied list stays in the map.
            observers.remove(observer);
        }
    }

    /**
     * Tells the observers of the property, unless the value stayed the same.
     */
    protected void onPropertyChanged(String name, Object oldValue, Object newValue) {
        List<IKvoObserver> observers = mObservers.get(name);
        // Equal old and new values, compared with Objects.equals and so including two nulls,
        // notify nobody.
        if (observers == null || Objects.equals(oldValue, newValue)) {
            return;
        }
        KvoEventIntent intent = new KvoEventIntent(this);
        // CopyOnWriteArrayList iterates over a snapshot, so observers may remove themselves while
        // being called. Observers added during the loop are not called this time.
        for (IKvoObserver observer : observers) {
            observer.onKvoEvent(intent);
        }
    }
}
