package com.yy.base.event.kvo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A data object whose properties tell their observers when their value changes, on the thread
 * that changes them.
 */
public class KvoSource {
    private final Map<String, List<Consumer<KvoEventIntent>>> mObservers = new ConcurrentHashMap<>();

    public void addKvoObserver(String name, Consumer<KvoEventIntent> observer) {
        mObservers.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(observer);
    }

    public void removeKvoObserver(String name, Consumer<KvoEventIntent> observer) {
        List<Consumer<KvoEventIntent>> observers = mObservers.get(name);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Tells the observers of the property, unless the value stayed the same.
     */
    protected void onPropertyChanged(String name, Object oldValue, Object newValue) {
        List<Consumer<KvoEventIntent>> observers = mObservers.get(name);
        if (observers == null || Objects.equals(oldValue, newValue)) {
            return;
        }
        KvoEventIntent intent = new KvoEventIntent(this);
        for (Consumer<KvoEventIntent> observer : observers) {
            observer.accept(intent);
        }
    }
}
