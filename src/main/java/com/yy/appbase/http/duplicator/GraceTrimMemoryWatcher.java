/*
 * Listens to the application's memory callbacks once registerNotify has run, and asks Grace to
 * evict its pooled connections when memory is running low or worse.
 */
package com.yy.appbase.http.duplicator;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.okhttp.GraceWrapper;

/** Drops Grace's idle connections when the system runs low on memory. */
public class GraceTrimMemoryWatcher implements ComponentCallbacks2 {

    public void registerNotify() {
        RuntimeContext.sApplicationContext.registerComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW and every level above it, including RUNNING_CRITICAL, UI_HIDDEN
        // and the background levels, trigger eviction; RUNNING_MODERATE does not.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            MLog.info("GraceTrimMemoryWatcher", "trim memory level %d: evict connections", level);
            GraceWrapper.getGrace().evictConnections();
        }
    }

    @Override
    public void onLowMemory() {
        // Treated as the most severe trim level, so it always evicts.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
