package com.yy.framework.core;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a Message, on the calling thread, to the handlers registered for its {@code what}, in
 * the order they registered, until one returns true.
 */
public final class MsgDispatcher {
    private static final MsgDispatcher sInstance = new MsgDispatcher();

    private final ConcurrentHashMap<Integer, List<Handler.Callback>> mHandlers = new ConcurrentHashMap<>();

    public static MsgDispatcher getInstance() {
        return sInstance;
    }

    public void registerMessage(int what, Handler.Callback handler) {
        // putIfAbsent then get gives both threads the same list when two register at once. Lists
        // are never removed, so get is never null here.
        mHandlers.putIfAbsent(what, new CopyOnWriteArrayList<>());
        // The same handler registered twice is called twice.
        mHandlers.get(what).add(handler);
    }

    public void sendMessage(Message msg) {
        List<Handler.Callback> handlers = mHandlers.get(msg.what);
        if (handlers != null) {
            // The first handler that returns true stops the rest. With no handlers, the message is
            // dropped.
            for (Handler.Callback handler : handlers) {
                if (handler.handleMessage(msg)) {
                    return;
                }
            }
        }
    }
}
