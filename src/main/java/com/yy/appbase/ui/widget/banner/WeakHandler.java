package com.yy.appbase.ui.widget.banner;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Posts runnables to the main thread but holds them weakly, so a waiting task does not keep its
 * owner, e.g. a banner that has left the screen, reachable. The owner keeps its runnables.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are the callers' runnables, held weakly. Each wrapper holds its runnable only through a
     * WeakReference, so the map does not keep any key alive.
     */
    private final Map<Runnable, Runnable> mWrappers = new WeakHashMap<>();

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // The same runnable always gets the same wrapper, so removeCallbacks can find everything
        // posted for it.
        Runnable wrapper = mWrappers.get(runnable);
        if (wrapper == null) {
            final WeakReference<Runnable> ref = new WeakReference<>(runnable);
            wrapper = () -> {
                Runnable task = ref.get();
                // If the runnable has been collected, the posted wrapper runs as a no-op.
                if (task != null) {
                    task.run();
                }
            };
            mWrappers.put(runnable, wrapper);
        }
        return mHandler.postDelayed(wrapper, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // A runnable that was never posted, or has been collected, has no wrapper, so nothing is
        // removed.
        Runnable wrapper = mWrappers.get(runnable);
        if (wrapper != null) {
            mHandler.removeCallbacks(wrapper);
        }
    }
}
