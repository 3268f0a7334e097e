/*
 * Called by OkCancelDialog after a button tap has dismissed it.
 */
package com.yy.appbase.ui.dialog;

public interface OkCancelDialogListener {
    void onOk();

    void onCancel();
}
