/*
 * Forwards each attach, detach and visibility callback, after FrameLayout's own handling, to its
 * YYRecycleViewCallbackHandler, which compares the new shown state with the stored one and calls
 * back onWindowRealVisible or onWindowInvisible only on a change. Those two methods first hand the
 * change down to child IRecycleViews through RecycleUtils, then let the handler store the state
 * and tell listeners.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The app's FrameLayout. It tells onWindowRealVisible and onWindowInvisible when it is really
 * shown or hidden: on attach and detach, when it or a parent changes visibility, and when its
 * window does.
 */
public class YYFrameLayout extends FrameLayout implements IRecycleView {
    /**
     * Starts out counting the view as hidden, so the first attach while shown reports it visible.
     */
    private final YYRecycleViewCallbackHandler mCallbackHandler = new YYRecycleViewCallbackHandler();

    public YYFrameLayout(Context context) {
        super(context);
    }

    public YYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isWindowInVisible() {
        return mCallbackHandler.isWindowInVisible();
    }

    @Override
    public void onWindowRealVisible() {
        RecycleUtils.onWindowShown(this);
        mCallbackHandler.onWindowRealVisible(this);
    }

    @Override
    public void onWindowInvisible() {
        // Children hear of the change before this view's state flips, so its listeners find nested
        // IRecycleViews already hidden.
        RecycleUtils.onWindowHidden(this);
        mCallbackHandler.onWindowInvisible(this);
    }

    @Override
    public void addListener(IRecycleViewCallback lis) {
        mCallbackHandler.addListener(lis);
    }

    @Override
    public void removeListener(IRecycleViewCallback lis) {
        mCallbackHandler.removeListener(lis);
    }

    @Override
    public boolean closeAutoRecycleDrawables() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mCallbackHandler.onAttachedToWindow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler reports the view hidden only if it was last counted as shown, so a detach
        // after a hide sends nothing.
        mCallbackHandler.onDettachedFromWindow(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The View constructor may call this before the handler is set.
        if (mCallbackHandler != null) {
            mCallbackHandler.onVisibilityChanged(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mCallbackHandler.onWindowVisibilityChanged(this, visibility);
    }
}
