/*
 * A window whose onShown, which AbstractWindowManager.pushWindow calls, also tells every
 * registered global monitor, in the order they were added.
 */
package com.yy.framework.core.ui;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The usual window: the global monitors are told each time one is shown.
 */
public class DefaultWindow extends AbstractWindow {
    /**
     * Static, so monitors outlive any window and stay until removed. The copy-on-write list lets a
     * monitor remove itself inside onShown.
     */
    private static final List<IGlobalWindowMonitor> sGlobalMonitors = new CopyOnWriteArrayList<>();

    public DefaultWindow(Context context, String name) {
        super(context, name);
    }

    public static void addGlobalMonitor(IGlobalWindowMonitor monitor) {
        // The duplicate check means each monitor is told once per show.
        if (!sGlobalMonitors.contains(monitor)) {
            sGlobalMonitors.add(monitor);
        }
    }

    public static void removeGlobalMonitor(IGlobalWindowMonitor monitor) {
        sGlobalMonitors.remove(monitor);
    }

    @Override
    protected void onShown() {
        super.onShown();
        for (IGlobalWindowMonitor monitor : sGlobalMonitors) {
            monitor.onShown(this);
        }
    }

    public interface IGlobalWindowMonitor {
        void onShown(DefaultWindow window);
    }
}
