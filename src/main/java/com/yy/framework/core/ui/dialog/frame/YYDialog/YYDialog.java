package com.yy.framework.core.ui.dialog.frame.YYDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The dialog that {@link com.yy.framework.core.ui.dialog.frame.DialogLinkManager} shows.
 */
public class YYDialog extends Dialog {
    public YYDialog(Context context) {
        super(context);
        // requestWindowFeature must come before any content is set, which is why it runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every dialog layout carries its own background; the window adds none.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDialogID(int dialogId) {
        // nothing here reads the id yet
    }
}
