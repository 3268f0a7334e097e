/*
 * Inflates the network-error layout into itself. setTryAgainListener puts the caller's click
 * listener on the try-again view, replacing any listener set before.
 */
package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.view.LayoutInflater;

import com.yy.appbase.R;
import com.yy.base.memoryrecycle.views.YYFrameLayout;

/**
 * The network-error page with a "try again" button.
 */
public class NetErrorTryAgainLayout extends YYFrameLayout {

    public NetErrorTryAgainLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_net_error_try_again, this);
    }

    public void setTryAgainListener(OnClickListener listener) {
        findViewById(R.id.net_error_try_again).setOnClickListener(listener);
    }
}
