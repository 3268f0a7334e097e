package com.yy.appbase.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web page shown inside another view, such as the rules page of the appeal dialog.
 */
public class WebViewPage extends WebView {

    public WebViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param title the page's title; the view has no title bar, the dialog around it shows one
     */
    public void setData(String title, String url) {
        // The title is kept only as the content description, which accessibility services read.
        setContentDescription(title);
        loadUrl(url);
    }
}
