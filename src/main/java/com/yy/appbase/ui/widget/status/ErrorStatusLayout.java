package com.yy.appbase.ui.widget.status;

import android.content.Context;

import com.yy.appbase.R;

/**
 * The error page: an icon and a message in the middle of the page, by default one that asks for a
 * tap to try again.
 */
public class ErrorStatusLayout extends NoDataStatusLayout {

    public ErrorStatusLayout(Context context) {
        super(context);
        // Centred like NoDataCenterStatusLayout. The message then overrides the no-data text set
        // by the superclass.
        centerContent();
        setStatusText(context.getString(R.string.status_error_tips));
    }
}
