package com.yy.appbase.permission;

import java.util.List;

/**
 * Called with the permissions of a request that were granted, or those that were denied.
 */
public interface Action {
    /**
     * Granted gets every requested permission, while denied gets only those still not held.
     */
    void onAction(List<String> permissions);
}
