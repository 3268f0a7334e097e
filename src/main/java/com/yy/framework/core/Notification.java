package com.yy.framework.core;

/**
 * A message sent through NotificationCenter: an id from NotificationDef and an optional object.
 */
public class Notification {
    public final int id;
    public final Object obj;

    public Notification(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    /**
     * Each call builds a new object, and nothing is pooled or recycled.
     */
    public static Notification obtain(int id) {
        return new Notification(id, null);
    }

    public static Notification obtain(int id, Object obj) {
        return new Notification(id, obj);
    }
}
