package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;

/**
 * Content of a dialog shown through {@link DialogLinkManager}: init fills the dialog that the
 * manager creates.
 */
public interface BaseDialog {
    /**
     * Called before show, so whatever is set here is in place when the dialog appears.
     */
    void init(Dialog dialog);

    int getId();
}
