package com.yy.appbase.ui.widget.status;

/**
 * Told by {@link CommonStatusLayout} when a no-data page is tapped.
 */
public interface INoDataCallback {
    void onNoDataClick();
}
