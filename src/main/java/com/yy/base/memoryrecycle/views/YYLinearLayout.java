/*
 * A LinearLayout whose only addition is a method to drop its background; the constructors pass
 * straight to LinearLayout's.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app's LinearLayout.
 */
public class YYLinearLayout extends LinearLayout {

    public YYLinearLayout(Context context) {
        super(context);
    }

    public YYLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the background, so its drawable can be freed.
     */
    public void setBackgroundToNull() {
        // Leaves the view with no background; this class never sets one back.
        setBackground(null);
    }
}
