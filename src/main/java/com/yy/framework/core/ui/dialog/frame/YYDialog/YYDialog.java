package com.yy.framework.core.ui.dialog.frame.YYDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog that {@link com.yy.framework.core.ui.dialog.frame.DialogLinkManager} shows; it carries
 * the id of the content that fills it.
 */
public class YYDialog extends Dialog {
    private int mDialogId;

    public YYDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDialogID(int dialogId) {
        mDialogId = dialogId;
    }
}
