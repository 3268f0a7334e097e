package com.yy.framework.core.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's windows as a stack in a container view; the top one is the one shown.
 */
public class AbstractWindowManager {
    private final ViewGroup mContainer;
    private final List<AbstractWindow> mWindows = new ArrayList<>();

    public AbstractWindowManager(ViewGroup container) {
        mContainer = container;
    }

    /**
     * Shows the window on top, hiding the one shown before.
     */
    public void pushWindow(AbstractWindow window) {
        AbstractWindow top = getCurrentWindow();
        if (top != null) {
            // Hidden with GONE but kept in the container and on the stack, so it stays alive under
            // the new window.
            top.setVisibility(View.GONE);
        }
        mWindows.add(window);
        // Added last so it draws above the earlier windows and fills the container.
        mContainer.addView(window, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after the window is in the container.
        window.onShown();
    }

    /**
     * @return the window on top, or null when none is shown
     */
    public AbstractWindow getCurrentWindow() {
        return mWindows.isEmpty() ? null : mWindows.get(mWindows.size() - 1);
    }
}
