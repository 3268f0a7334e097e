package com.yy.appbase.permission;

/**
 * Leads the user to the app's settings page to grant a permission there.
 */
public interface SettingService {
    /**
     * Takes the user to the settings page.
     */
    void execute();

    void cancel();
}
