/*
 * Callback for the outcome of a permission request; each method gets a permission array.
 */
package com.yy.appbase.permission.helper;

public interface IPermissionListener {
    void onPermissionGranted(String[] permissions);

    void onPermissionDenied(String[] permissions);
}
