package com.yy.base.imageloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.yy.base.memoryrecycle.views.IRecycleView;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYRecycleViewCallbackHandler;

/**
 * ImageView whose image can be recovered: an image set from a resource is let go once the window
 * no longer shows the view, or while the view is forced to recover, and set again when it is shown.
 */
public class RecycleImageView extends YYImageView implements IRecycleView {
    /**
     * Field initializers run after the super constructor, which may already call the overridden
     * setters; hence the null checks below.
     */
    private final YYRecycleViewCallbackHandler mCallbackHandler = new YYRecycleViewCallbackHandler();
    private int mResId;
    private boolean mRecovered;
    private boolean mForceRecover;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        mResId = resId;
        // A new image starts held, so updateRecover can let it go at once if the view is hidden.
        mRecovered = false;
        super.setImageResource(resId);
        updateRecover();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a resource can be set again, so a drawable set directly is never let go.
        mResId = 0;
        mRecovered = false;
        super.setImageDrawable(drawable);
    }

    /**
     * @param force true lets the image go even while the window shows the view; false takes it
     *              back if the view is shown
     */
    public void forceNotRecoverWhenWindowVisible(boolean force) {
        mForceRecover = force;
        updateRecover();
    }

    private void updateRecover() {
        if (mCallbackHandler == null) {
            return;
        }
        // A view that was never attached keeps its image until it is shown and hidden again.
        boolean hidden = isAttachedToWindow() && isWindowInVisible();
        // Forced or hidden, unless closeAutoRecycleDrawables asks to keep the image.
        boolean recover = (mForceRecover || hidden) && !closeAutoRecycleDrawables();
        if (recover && !mRecovered && mResId != 0) {
            mRecovered = true;
            // super skips the override, so mResId is kept for restoring.
            super.setImageDrawable(null);
        } else if (!recover && mRecovered) {
            mRecovered = false;
            // super skips the override, which would reset mRecovered and mResId and run
            // updateRecover again.
            super.setImageResource(mResId);
        }
    }

    @Override
    public boolean isWindowInVisible() {
        return mCallbackHandler.isWindowInVisible();
    }

    @Override
    public void onWindowRealVisible() {
        mCallbackHandler.onWindowRealVisible(this);
        // The handler updates its state first, so updateRecover reads the new value.
        updateRecover();
    }

    @Override
    public void onWindowInvisible() {
        mCallbackHandler.onWindowInvisible(this);
        updateRecover();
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
        mCallbackHandler.onDettachedFromWindow(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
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
