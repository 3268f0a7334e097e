package com.yy.base.memoryrecycle.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hands a shown or hidden window on to the IRecycleViews under a view, so that a screen that is
 * covered, not only one that is gone, lets go of its images.
 */
public final class RecycleUtils {

    private RecycleUtils() {
    }

    public static void onWindowShown(View view) {
        dispatch(view, true);
    }

    public static void onWindowHidden(View view) {
        dispatch(view, false);
    }

    private static void dispatch(View view, boolean shown) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The walk stops at an IRecycleView, which passes the change on to its own children.
            if (child instanceof IRecycleView) {
                IRecycleView recycleView = (IRecycleView) child;
                // Only views whose state differs are told, so no view hears the same change twice.
                if (!shown && !recycleView.isWindowInVisible()) {
                    recycleView.onWindowInvisible();
                } else if (shown && recycleView.isWindowInVisible() && child.isShown()) {
                    recycleView.onWindowRealVisible();
                }
            } else {
                dispatch(child, shown);
            }
        }
    }
}
