package com.yy.base.taskexecutor;

/**
 * Runs its tasks one at a time, in the order they become due.
 */
public interface IQueueTaskExecutor {
    /**
     * A delayMs of 0 or less queues the task at once.
     */
    void execute(Runnable task, long delayMs);
}
