/*
 * Lists the runtime permission names, one string array per group. PermissionHelperUtil checks a
 * request array against these arrays to tell which groups it touches.
 */
package com.yy.appbase.permission;

import android.Manifest;

public final class Permission {

    /**
     * The class is never created; only the nested constant arrays are used.
     */
    private Permission() {
    }

    /**
     * The runtime permissions that the permission helper tells apart.
     */
    public static final class Group {
        public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
