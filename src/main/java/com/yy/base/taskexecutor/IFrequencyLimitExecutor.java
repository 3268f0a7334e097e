package com.yy.base.taskexecutor;

/**
 * Runs at most one task per interval; a task given inside the interval replaces the one waiting
 * and runs when the interval ends.
 */
public interface IFrequencyLimitExecutor {
    /**
     * Only the latest task given before a run is run; earlier waiting ones are dropped.
     */
    void execute(Runnable task);
}
