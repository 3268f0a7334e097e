package com.yy.base.thread;

import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbered task queues: the tasks given to one queue id run one at a time, in the order they
 * become due.
 */
public final class ThreadBus {
    /**
     * One queue per id, made on first use and never removed; guarded by locking the map.
     */
    private static final Map<Integer, IQueueTaskExecutor> sQueues = new HashMap<>();

    private ThreadBus() {
    }

    public static void callThreadSafe(int queueId, Runnable task) {
        queue(queueId).execute(task, 0);
    }

    public static void postDelayed(int queueId, Runnable task, long delayMs) {
        // A delayed task joins the queue when it falls due, so it can run after tasks given later
        // with less delay.
        queue(queueId).execute(task, delayMs);
    }

    private static IQueueTaskExecutor queue(int queueId) {
        synchronized (sQueues) {
            IQueueTaskExecutor queue = sQueues.get(queueId);
            if (queue == null) {
                queue = YYTaskExecutor.createAQueueExcuter();
                sQueues.put(queueId, queue);
            }
            return queue;
        }
    }
}
