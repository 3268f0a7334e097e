package com.yy.base.memoryrecycle.views;

/**
 * A view that knows whether its window really shows it, so that its images can be let go while
 * it is hidden. Listeners hear each change.
 */
public interface IRecycleView {

    boolean isWindowInVisible();

    /**
     * Called by the view's handler once per change. An implementation hands it back to the
     * handler, which tells the listeners.
     */
    void onWindowRealVisible();

    void onWindowInvisible();

    void addListener(IRecycleViewCallback lis);

    void removeListener(IRecycleViewCallback lis);

    /**
     * @return true to keep the view's images while it is hidden
     */
    boolean closeAutoRecycleDrawables();

    interface IRecycleViewCallback {
        void onViewVisible(IRecycleView view);

        void onViewInvisible(IRecycleView view);
    }
}
