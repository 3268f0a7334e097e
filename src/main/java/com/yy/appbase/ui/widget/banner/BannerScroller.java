package com.yy.appbase.ui.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose every scroll lasts the same time, the banner's slide duration.
 */
public class BannerScroller extends Scroller {
    /**
     * In milliseconds; 800 is used until setDuration is called.
     */
    private int mDuration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is ignored, so page flips from code and from a swipe all
        // take mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
