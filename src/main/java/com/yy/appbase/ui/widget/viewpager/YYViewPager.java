package com.yy.appbase.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The app's ViewPager.
 */
public class YYViewPager extends ViewPagerFixed {

    public YYViewPager(Context context) {
        super(context);
    }

    public YYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * PagerAdapter that keeps the page the pager shows (its primary item) and that page's
     * position, so that the pager can find the current page view.
     */
    public abstract static class ReversingAdapter extends PagerAdapter {
        private Object mPrimaryItem;
        /**
         * Stays -1, and mPrimaryItem stays null, until the pager first sets a primary item.
         */
        private int mPrimaryItemPos = -1;

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this whenever the shown page settles, so these fields follow the
            // current page.
            super.setPrimaryItem(container, position, object);
            mPrimaryItem = object;
            mPrimaryItemPos = position;
        }

        public Object getPrimaryItem() {
            return mPrimaryItem;
        }

        public int getPrimaryItemPos() {
            return mPrimaryItemPos;
        }
    }
}
