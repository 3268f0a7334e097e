package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.utils.ResolutionUtils;

/**
 * The "loading more" page: a small spinner at the bottom, over the content that is already there.
 */
public class LoadingMoreStatusLayout extends YYFrameLayout {

    public LoadingMoreStatusLayout(Context context) {
        super(context);
        // A 32dp spinner, 16dp above the bottom edge, centred horizontally.
        int size = ResolutionUtils.dip2Px(32f);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ResolutionUtils.dip2Px(16f);
        addView(new ProgressBar(context), lp);
    }
}
