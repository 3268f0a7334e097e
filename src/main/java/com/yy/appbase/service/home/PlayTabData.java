package com.yy.appbase.service.home;

import com.yy.base.event.kvo.KvoSource;

/**
 * The Play tab's state; its property "tab" tells its observers when the sub-tab changes.
 */
public class PlayTabData extends KvoSource {
    public static final String KVO_TAB = "tab";

    private volatile PlayTabType mTab;

    public PlayTabType getTab() {
        return mTab;
    }

    public void setTab(PlayTabType tab) {
        // The old value is read before the write so that onPropertyChanged can skip observers when
        // the tab stays the same.
        PlayTabType old = mTab;
        mTab = tab;
        onPropertyChanged(KVO_TAB, old, tab);
    }
}
