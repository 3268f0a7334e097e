/*
 * Integer dialog ids; normalProgressDialog is the only one defined.
 */
package com.yy.framework.core.ui.dialog.frame;

public final class DialogId {
    public static final int normalProgressDialog = 1;

    private DialogId() {
    }
}
