package com.yy.framework.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One full-screen page of the app, shown by an {@link AbstractWindowManager}.
 */
public class AbstractWindow extends FrameLayout {
    /**
     * Set once at construction and stored as given, null included.
     */
    private final String mName;

    public AbstractWindow(Context context, String name) {
        super(context);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Called by the window manager when this window comes on top.
     */
    protected void onShown() {
    }
}
