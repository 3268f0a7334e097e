package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.memoryrecycle.views.YYFrameLayout;

/**
 * The error page: an icon and a message, by default one that asks for a tap to try again.
 */
public class ErrorStatusLayout extends YYFrameLayout {
    private final ImageView mIcon;
    private final TextView mText;

    public ErrorStatusLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_status_page, this);
        mIcon = findViewById(R.id.status_icon);
        mText = findViewById(R.id.status_text);
        mText.setText(R.string.status_error_tips);
    }

    public void setStatusIcon(int drawableRes) {
        mIcon.setImageResource(drawableRes);
    }

    public void setStatusText(String text) {
        mText.setText(text);
    }
}
