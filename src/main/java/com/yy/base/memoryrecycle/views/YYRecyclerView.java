/*
 * Adds nothing to RecyclerView; the fromSource constructor builds the view just as the
 * context-only one does, storing nothing.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView; fromSource names the screen that created it.
 */
public class YYRecyclerView extends RecyclerView {
    public YYRecyclerView(Context context) {
        super(context);
    }

    public YYRecyclerView(Context context, String fromSource) {
        super(context);
    }

    public YYRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
