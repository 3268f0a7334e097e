package com.yy.appbase.ui.widget.status;

import android.content.Context;

/**
 * The no-data page with its icon, message and the caller's view in the middle of the page.
 */
public class NoDataCenterStatusLayout extends NoDataStatusLayout {

    public NoDataCenterStatusLayout(Context context) {
        super(context);
        // Undoes the upper-part placement that the superclass constructor set up.
        centerContent();
    }
}
