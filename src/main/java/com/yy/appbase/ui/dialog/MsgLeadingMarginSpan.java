/*
 * A LeadingMarginSpan2 that the text layout queries for a margin width and for how many lines it
 * applies to. It draws nothing into the margin, so the indented lines simply start further in.
 */
package com.yy.appbase.ui.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the first {@code lineCount} lines of a paragraph by {@code margin} pixels.
 */
public class MsgLeadingMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private final int mLineCount;
    private final int mMargin;

    public MsgLeadingMarginSpan(int lineCount, int margin) {
        mLineCount = lineCount;
        mMargin = margin;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return mLineCount;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The layout passes first as true for lines within getLeadingMarginLineCount, so with
        // lineCount 2 and margin 40 the first two lines start 40px in and the third starts at the
        // edge.
        return first ? mMargin : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
