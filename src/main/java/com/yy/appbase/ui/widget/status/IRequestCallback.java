package com.yy.appbase.ui.widget.status;

/**
 * Asked by {@link CommonStatusLayout} to request the page's data again.
 */
public interface IRequestCallback {
    /**
     * @param type 1 when the error page is tapped, 2 when the network comes back while the
     *             network-error page shows
     */
    void onRequest(int type);
}
