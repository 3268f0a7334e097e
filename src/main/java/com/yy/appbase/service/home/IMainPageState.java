package com.yy.appbase.service.home;

/**
 * The state of the home window: the page it shows.
 */
public interface IMainPageState {
    /**
     * The page the home window shows.
     */
    PageType getType();
}
