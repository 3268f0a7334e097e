/*
 * Adds nothing to the platform EditText; its three constructors pass their arguments straight to
 * the matching EditText ones, for code and XML inflation.
 */
package com.yy.base.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText.
 */
public class YYEditText extends EditText {

    public YYEditText(Context context) {
        super(context);
    }

    public YYEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
