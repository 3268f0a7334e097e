package com.yy.appbase.service.home;

/**
 * The pages of the home window, one a tab.
 */
public enum PageType {
    /**
     * Constants keep their declared order; adding one in the middle shifts the ordinal() of every
     * constant after it.
     */
    PLAY, DISCOVER, CHANNEL, CHAT, MINE
}
