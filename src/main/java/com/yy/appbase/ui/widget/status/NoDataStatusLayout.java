package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.utils.ResolutionUtils;

/**
 * The no-data page: an icon, a message and an optional view of the caller's below them, in the
 * upper part of the page.
 */
public class NoDataStatusLayout extends YYFrameLayout {
    private final LinearLayout mPage;
    private final ImageView mIcon;
    private final TextView mText;
    private final FrameLayout mCustom;

    public NoDataStatusLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_status_page, this);
        mPage = findViewById(R.id.status_page);
        mIcon = findViewById(R.id.status_icon);
        mText = findViewById(R.id.status_text);
        mCustom = findViewById(R.id.status_custom);
        mText.setText(R.string.status_no_data_tips);
        // By default the content sits near the top, 96dp below the page's top edge. centerContent
        // changes this.
        mPage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        mPage.setPadding(mPage.getPaddingLeft(), ResolutionUtils.dip2Px(96f), mPage.getPaddingRight(), mPage.getPaddingBottom());
    }

    public void setStatusIcon(int drawableRes) {
        mIcon.setImageResource(drawableRes);
    }

    public void setStatusText(String text) {
        mText.setText(text);
    }

    public void setStyleStatusText(Spanned text) {
        mText.setText(text);
    }

    /**
     * Puts the view below the message in place of the one given before; null only removes that one.
     */
    public void addCustomView(View view) {
        // Only one custom view is ever shown. Calling again replaces the earlier one.
        mCustom.removeAllViews();
        if (view != null) {
            // A view that still has a parent would make addView throw, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mCustom.addView(view);
        }
    }

    /**
     * Moves the icon and message to the middle of the page.
     */
    void centerContent() {
        mPage.setGravity(Gravity.CENTER);
        // The top padding takes the bottom padding's value, which drops the 96dp top offset so the
        // content can sit in the middle.
        mPage.setPadding(mPage.getPaddingLeft(), mPage.getPaddingBottom(), mPage.getPaddingRight(), mPage.getPaddingBottom());
    }
}
