/*
 * A ViewPager whose touch handling can be switched off with setScrollable. While it is off, the
 * pager neither intercepts nor consumes touches, so they pass on to its children and its parents.
 */
package com.yy.appbase.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's pager: swiping can be turned off, e.g. while there is one page or none.
 */
public class BannerViewPager extends ViewPager {
    private boolean mScrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The check short-circuits: while it is off, super is never called, so the pager starts no
        // drag and reports the touch as unhandled.
        return mScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }
}
