package com.yy.appbase.ui.widget.banner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a Banner its items and hears what happens to them; positions are data indexes. After
 * Banner.setActionAdapter and the banner's settings, and after each change of the data, call
 * notifyDataSetChanged to (re)build the banner.
 */
public abstract class BannerActionAdapter {
    private Banner mBanner;

    /**
     * This is package-private, so only the banner binds itself. Until then, notifyDataSetChanged
     * does nothing.
     */
    void bindBanner(Banner banner) {
        mBanner = banner;
    }

    public void notifyDataSetChanged() {
        if (mBanner != null) {
            mBanner.prepare();
        }
    }

    /**
     * The number of data items; positions passed to the other methods are in the range 0 to
     * getCount() - 1.
     */
    public abstract int getCount();

    /**
     * @return the item's view, or null to leave its page empty
     */
    public abstract View createItem(Context context, int position);

    /**
     * Hooks that do nothing by default; override only the ones needed.
     */
    public void showItem(int position, View view) {
    }

    public void hideItem(int position, View view) {
    }

    /**
     * @return true if the item has a title, set into title
     */
    public boolean displayTitle(int position, TextView title) {
        return false;
    }

    /**
     * @return true if the touch was handled
     */
    public boolean onTouch(int position, View view, MotionEvent event) {
        return false;
    }

    public void onClick(int position, View view) {
    }
}
