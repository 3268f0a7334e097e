package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;
import android.content.Context;

import com.yy.framework.core.ui.dialog.frame.YYDialog.YYDialog;

/**
 * Shows a {@link BaseDialog} in a new {@link YYDialog} and keeps the last one shown so that it can
 * be dismissed.
 */
public class DialogLinkManager {
    private final Context mContext;
    private Dialog mDialog;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public void showDialog(BaseDialog baseDialog) {
        YYDialog dialog = new YYDialog(mContext);
        baseDialog.init(dialog);
        dialog.show();
        // Only the latest dialog is kept. An earlier one still showing can no longer be dismissed
        // through dismissDialog.
        mDialog = dialog;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a second call does nothing.
        mDialog = null;
    }
}
