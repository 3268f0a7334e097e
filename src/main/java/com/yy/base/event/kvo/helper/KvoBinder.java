/*
 * Registers one Connection per annotated method of the owner whose sourceClass matches a source,
 * as that source's observer under the annotation's name; on an event the Connection calls the
 * method on the owner with the intent. The list of live Connections lets a rebind of the same
 * source class, or clearAllKvoConnections, take them off their sources.
 */
package com.yy.base.event.kvo.helper;

import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.KvoSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Connects sources to the owner's methods annotated with {@link KvoMethodAnnotation}, its private
 * ones and those of its superclasses included.
 */
public class KvoBinder {
    private final Object mOwner;
    private final List<Connection> mConnections = new ArrayList<>();

    public KvoBinder(Object owner) {
        mOwner = owner;
    }

    /**
     * Binds the source, in place of an earlier bound source of the same class.
     */
    public synchronized void singleBindSourceTo(KvoSource source) {
        // Removing through the iterator lets entries be dropped while looping; the class match is
        // exact, so a subclass of an earlier source's class does not replace it.
        for (Iterator<Connection> it = mConnections.iterator(); it.hasNext(); ) {
            Connection connection = it.next();
            if (connection.source.getClass() == source.getClass()) {
                connection.disconnect();
                it.remove();
            }
        }
        // getDeclaredMethods gives only one class's own methods, private ones included, so the
        // loop climbs superclasses until getSuperclass returns null after Object.
        for (Class<?> cls = mOwner.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                KvoMethodAnnotation annotation = method.getAnnotation(KvoMethodAnnotation.class);
                if (annotation != null && annotation.sourceClass().isInstance(source)) {
                    method.setAccessible(true);
                    Connection connection = new Connection(source, annotation.name(), method);
                    source.addKvoObserver(connection.name, connection);
                    mConnections.add(connection);
                }
            }
        }
    }

    public synchronized void clearAllKvoConnections() {
        for (Connection connection : mConnections) {
            connection.disconnect();
        }
        mConnections.clear();
    }

    private final class Connection implements KvoSource.IKvoObserver {
        final KvoSource source;
        final String name;
        final Method method;

        Connection(KvoSource source, String name, Method method) {
            this.source = source;
            this.name = name;
            this.method = method;
        }

        @Override
        public void onKvoEvent(KvoEventIntent intent) {
            try {
                // The annotated method is called with the intent as its only argument, so it must
                // take one parameter that accepts a KvoEventIntent.
                method.invoke(mOwner, intent);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Rethrows what the annotated method itself threw, wrapped unchecked, instead of
                // the reflection wrapper.
                throw new RuntimeException(e.getCause());
            }
        }

        void disconnect() {
            source.removeKvoObserver(name, this);
        }
    }
}
