/*
 * Makes Glide loads of one url that overlap in time share a single download. The first loader puts
 * a FutureTask in a static map, runs it on its own thread and then removes it; later loaders block
 * on that task. The bytes are buffered in memory so each loader gets its own ByteArrayInputStream,
 * and a failure reaches every loader as the task's exception.
 */
package com.yy.appbase.http.adapter.netfactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Fetches an image like {@link GraceStreamFetcher}, but loads that are under way at the same time
 * for the same url share one request: the first one fetches the bytes, the others wait for them.
 */
public class ImagePreventDuplicatorFetcher implements DataFetcher<InputStream> {
    /**
     * Keyed by the url string and holding only tasks still running, so a load that starts after
     * one finishes fetches again.
     */
    private static final ConcurrentHashMap<String, FutureTask<byte[]>> sInFlight = new ConcurrentHashMap<>();

    private final GlideUrl mGlideUrl;
    private final GraceStreamFetcher mFetcher;

    public ImagePreventDuplicatorFetcher(GlideUrl glideUrl) {
        mGlideUrl = glideUrl;
        mFetcher = new GraceStreamFetcher(glideUrl);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        String url = mGlideUrl.toStringUrl();
        FutureTask<byte[]> task = new FutureTask<>(() -> fetch(priority));
        // putIfAbsent lets exactly one thread win the url; the others get the winner's task and
        // drop their own unrun one.
        FutureTask<byte[]> running = sInFlight.putIfAbsent(url, task);
        if (running == null) {
            task.run();
            // Removes only this task, so a newer entry for the url is left alone; it runs after a
            // failed fetch too, since FutureTask.run captures the exception.
            sInFlight.remove(url, task);
        } else {
            task = running;
        }
        try {
            // For the winner the task is already done; a waiter blocks here with no timeout until
            // the winner finishes.
            callback.onDataReady(new ByteArrayInputStream(task.get()));
        } catch (ExecutionException e) {
            // Unwraps the fetch exception, e.g. an IOException, so Glide sees the real cause; an
            // Error cause stays wrapped.
            callback.onLoadFailed(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the failure.
            Thread.currentThread().interrupt();
            callback.onLoadFailed(e);
        }
    }

    private byte[] fetch(Priority priority) throws Exception {
        final Object[] result = new Object[1];
        // The result is read right after loadData returns, so only a callback made during that
        // call counts; a later one leaves it null and leads to the no-data IOException.
        mFetcher.loadData(priority, new DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                result[0] = data;
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                result[0] = e;
            }
        });
        try {
            if (result[0] instanceof Exception) {
                throw (Exception) result[0];
            }
            if (result[0] == null) {
                throw new IOException("no image data for " + mGlideUrl.toStringUrl());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = (InputStream) result[0];
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Cleans up the inner fetcher after the stream is copied, whether or not reading
            // failed.
            mFetcher.cleanup();
        }
    }

    /**
     * Nothing to release: the data handed on is an in-memory byte array.
     */
    @Override
    public void cleanup() {
    }

    /** Cancels this fetcher's own request; a load that waits on another one's request ends with it. */
    @Override
    public void cancel() {
        mFetcher.cancel();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
