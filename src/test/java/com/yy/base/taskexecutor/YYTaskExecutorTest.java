/*
 * Checks that a queue executor keeps running after a task throws: a task queued behind the
 * throwing one must open the latch within five seconds.
 */
package com.yy.base.taskexecutor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YYTaskExecutorTest {

    @Test
    public void queueRunsTheNextTaskAfterATaskThrows() throws Exception {
        IQueueTaskExecutor queue = YYTaskExecutor.createAQueueExcuter();
        CountDownLatch ran = new CountDownLatch(1);
        queue.execute(() -> {
            throw new IllegalStateException("boom");
        }, 0);
        // This task runs only if the queue goes on past the earlier failure.
        queue.execute(ran::countDown, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
