package com.yy.appbase.service.home;

/**
 * The sub-tabs of the home page's Play tab.
 */
public enum PlayTabType {
    /**
     * Adding a constant in the middle shifts the ordinal() of every constant after it.
     */
    TODAY, GAME, PARTY, LIVE
}
