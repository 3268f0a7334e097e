/*
 * Adds nothing to View; having no context-only constructor, it is inflated from XML or given an
 * AttributeSet in code.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's base View.
 */
public class YYView extends View {

    public YYView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
