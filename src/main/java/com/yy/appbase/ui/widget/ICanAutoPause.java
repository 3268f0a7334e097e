package com.yy.appbase.ui.widget;

/**
 * A widget that plays by itself and can be paused from outside, e.g. while its page is covered.
 */
public interface ICanAutoPause {
    void onAutoPause();

    void onAutoResume();
}
