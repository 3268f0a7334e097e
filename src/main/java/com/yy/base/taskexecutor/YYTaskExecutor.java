/*
 * Runs background work on one shared pool of four daemon threads, and posts UI work through a
 * Handler on the main looper. execute wraps each runnable and records its latest Future in
 * sPending, keyed by the runnable itself. This lets removeTask cancel the runnable by that same
 * object and also drop it from the Handler. The serial queue and the frequency limiter hand their
 * work to this same pool, or to the Handler for a main-thread limiter.
 */
package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.base.logger.MLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's worker pool and main-thread poster. removeTask cancels a runnable that still waits,
 * on the pool or on the main thread.
 */
public final class YYTaskExecutor {
    private static final String TAG = "YYTaskExecutor";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger sThreadCount = new AtomicInteger();
    /**
     * A ScheduledThreadPoolExecutor stays at its core size, so at most four tasks run at once; the
     * daemon threads are named yy-task-1, yy-task-2 and so on.
     */
    private static final ScheduledThreadPoolExecutor sPool = new ScheduledThreadPoolExecutor(4, r -> {
        Thread thread = new Thread(r, "yy-task-" + sThreadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Holds the latest Future for each runnable; executing the same runnable again replaces its
     * entry, so removeTask then cancels only the newer run.
     */
    private static final Map<Runnable, Future<?>> sPending = new HashMap<>();

    static {
        // Cancelled futures leave the work queue at once instead of staying there until their
        // delay ends.
        sPool.setRemoveOnCancelPolicy(true);
    }

    private YYTaskExecutor() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void execute(Runnable task) {
        execute(task, 0);
    }

    public static void execute(final Runnable task, long delayMs) {
        final AtomicReference<Future<?>> self = new AtomicReference<>();
        Runnable wrapper = () -> {
            synchronized (sPending) {
                // Removes the entry only if it still belongs to this run, so a newer scheduling of
                // the same runnable stays cancellable.
                if (sPending.get(task) == self.get()) {
                    sPending.remove(task);
                }
            }
            try {
                task.run();
            } catch (Throwable t) {
                // Logged because otherwise the pool would keep the throwable in a Future that
                // nobody reads.
                MLog.error(TAG, t);
            }
        };
        // Scheduling and recording share the lock, so a zero-delay wrapper that starts at once
        // waits here until self and the entry are both set.
        synchronized (sPending) {
            self.set(sPool.schedule(wrapper, Math.max(0, delayMs), TimeUnit.MILLISECONDS));
            sPending.put(task, self.get());
        }
    }

    /**
     * @param priority kept for the callers' sake; every task shares one pool
     */
    public static void execute(Runnable task, long delayMs, int priority) {
        execute(task, delayMs);
    }

    public static Executor getDefaultIdleExecutor() {
        return YYTaskExecutor::execute;
    }

    public static void postToMainThread(Runnable task) {
        sMainHandler.post(task);
    }

    public static void postToMainThread(Runnable task, long delayMs) {
        sMainHandler.postDelayed(task, delayMs);
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        sMainHandler.removeCallbacks(task);
    }

    public static void removeTask(Runnable task) {
        Future<?> future;
        synchronized (sPending) {
            future = sPending.remove(task);
        }
        if (future != null) {
            // false means a run that has already started is not interrupted.
            future.cancel(false);
        }
        sMainHandler.removeCallbacks(task);
    }

    public static IQueueTaskExecutor createAQueueExcuter() {
        return new QueueTaskExecutor();
    }

    /**
     * The flags of the app's queue options are not needed by a plain serial queue.
     */
    public static IQueueTaskExecutor createAQueueExcuter(boolean flag1, boolean flag2) {
        return new QueueTaskExecutor();
    }

    public static IFrequencyLimitExecutor createAFrequencyLimitExecut(long intervalMs, boolean onMainThread) {
        return new FrequencyLimitExecutor(intervalMs, onMainThread);
    }

    private static final class QueueTaskExecutor implements IQueueTaskExecutor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        /**
         * True while a drain is queued or running; allowing only one drain at a time is what keeps
         * the tasks serial.
         */
        private boolean mRunning;

        @Override
        public void execute(final Runnable task, long delayMs) {
            // A delayed task joins the queue only when it is due, so order follows due time; it
            // bypasses sPending, so removeTask cannot cancel it.
            if (delayMs > 0) {
                sPool.schedule(() -> execute(task, 0), delayMs, TimeUnit.MILLISECONDS);
                return;
            }
            synchronized (mTasks) {
                mTasks.add(task);
                if (mRunning) {
                    return;
                }
                mRunning = true;
            }
            sPool.execute(this::drain);
        }

        private void drain() {
            while (true) {
                Runnable next;
                synchronized (mTasks) {
                    next = mTasks.poll();
                    if (next == null) {
                        // Cleared under the same lock that found the queue empty, so a task added
                        // just after is either polled here or starts a new drain.
                        mRunning = false;
                        return;
                    }
                }
                try {
                    // Runs outside the lock, so a task can queue more work here; that work runs
                    // after it.
                    next.run();
                } catch (Throwable t) {
                    MLog.error(TAG, t);
                }
            }
        }
    }

    private static final class FrequencyLimitExecutor implements IFrequencyLimitExecutor {
        private final long mIntervalMs;
        private final boolean mOnMainThread;
        /**
         * -1 means never run, so the first task is scheduled with no wait.
         */
        private long mLastRun = -1;
        private Runnable mWaiting;

        FrequencyLimitExecutor(long intervalMs, boolean onMainThread) {
            mIntervalMs = intervalMs;
            mOnMainThread = onMainThread;
        }

        @Override
        public synchronized void execute(Runnable task) {
            long now = SystemClock.uptimeMillis();
            boolean scheduled = mWaiting != null;
            mWaiting = task;
            // A runner is already scheduled; it will run whichever task came last.
            if (scheduled) {
                return;
            }
            // E.g. with interval 1000 and the last run started at 5000, a call at 5300 waits 700;
            // a call at 7000 gives max(0, -1000) = 0.
            long wait = mLastRun < 0 ? 0 : Math.max(0, mLastRun + mIntervalMs - now);
            Runnable runner = this::runWaiting;
            if (mOnMainThread) {
                postToMainThread(runner, wait);
            } else {
                YYTaskExecutor.execute(runner, wait);
            }
        }

        private void runWaiting() {
            Runnable task;
            synchronized (this) {
                task = mWaiting;
                mWaiting = null;
                // Stamped at the start of the run, with mWaiting cleared first, so a call made
                // during the run waits until mLastRun plus the interval.
                mLastRun = SystemClock.uptimeMillis();
            }
            task.run();
        }
    }
}
