package com.yy.base.memoryrecycle.views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The state and listeners of one IRecycleView. The view hands on its attach, detach and
 * visibility changes; the handler works out whether the view is really shown and calls the view's
 * onWindowRealVisible or onWindowInvisible once per change, and the view reports back through
 * onWindowRealVisible(IRecycleView) or onWindowInvisible(IRecycleView), which tell the listeners.
 */
public class YYRecycleViewCallbackHandler {
    /**
     * Starts hidden, so the first check that finds the view shown reports it.
     */
    private boolean mInvisible = true;
    /**
     * The window is taken as visible until told otherwise.
     */
    private boolean mWindowVisible = true;
    private final List<IRecycleView.IRecycleViewCallback> mListeners = new ArrayList<>();

    public boolean isWindowInVisible() {
        return mInvisible;
    }

    public void onWindowRealVisible(IRecycleView view) {
        mInvisible = false;
        // Iterates over a copy, so listeners may add or remove themselves while being called.
        for (IRecycleView.IRecycleViewCallback lis : new ArrayList<>(mListeners)) {
            lis.onViewVisible(view);
        }
    }

    public void onWindowInvisible(IRecycleView view) {
        mInvisible = true;
        for (IRecycleView.IRecycleViewCallback lis : new ArrayList<>(mListeners)) {
            lis.onViewInvisible(view);
        }
    }

    public void addListener(IRecycleView.IRecycleViewCallback lis) {
        // Null and duplicates are ignored, so each listener hears a change once.
        if (lis != null && !mListeners.contains(lis)) {
            mListeners.add(lis);
        }
    }

    public void removeListener(IRecycleView.IRecycleViewCallback lis) {
        mListeners.remove(lis);
    }

    public void onAttachedToWindow(IRecycleView view) {
        onVisibilityChanged(view);
    }

    public void onDettachedFromWindow(IRecycleView view) {
        // Detached views are hidden; only a view still marked shown is told.
        if (!mInvisible) {
            view.onWindowInvisible();
        }
    }

    public void onWindowVisibilityChanged(IRecycleView view, int visibility) {
        mWindowVisible = visibility == View.VISIBLE;
        onVisibilityChanged(view);
    }

    /**
     * Shown means attached, visible up to the root, and in a window last seen visible.
     */
    public void onVisibilityChanged(IRecycleView view) {
        // The view must also be a View, or this cast throws.
        View v = (View) view;
        boolean shown = v.isAttachedToWindow() && v.isShown() && mWindowVisible;
        if (shown && mInvisible) {
            view.onWindowRealVisible();
        } else if (!shown && !mInvisible) {
            view.onWindowInvisible();
        }
    }
}
