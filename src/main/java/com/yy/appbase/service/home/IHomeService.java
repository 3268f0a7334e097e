package com.yy.appbase.service.home;

import androidx.lifecycle.LiveData;

import com.yy.appbase.service.IService;

/**
 * The home module's service: which page of the home window is shown, and the Play tab's state.
 */
public interface IHomeService extends IService {
    /**
     * Observers get each page change, and the latest state as soon as they start observing.
     */
    LiveData<IMainPageState> currentPageState();

    PlayTabData getPlayData();

    /**
     * @return the page shown now, or null before the home window has shown one
     */
    PageType getCurrentPageType();
}
