/*
 * Builds an OK/Cancel message dialog inside a Dialog the framework supplies. The constructor fixes
 * the texts, the cancel behaviour and the button listener. setCancelListener must be called before
 * init, because init is the only place that listener is attached. init then fills the layout and
 * wires both buttons.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/**
 * A message with OK and Cancel buttons. Each button dismisses the dialog and then calls its
 * listener method; the cancel listener gets the back key and outside taps.
 */
public class OkCancelDialog implements BaseDialog {
    private final String mContent;
    private final String mOkText;
    private final String mCancelText;
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;
    private final OkCancelDialogListener mListener;
    /**
     * Read only in init, so setting it after init has no effect; a null here leaves the dialog
     * with no cancel listener.
     */
    private DialogInterface.OnCancelListener mCancelListener;

    public OkCancelDialog(String content, String okText, String cancelText, boolean cancelable,
                          boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        mContent = content;
        mOkText = okText;
        mCancelText = cancelText;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mListener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public void init(final Dialog dialog) {
        // Back-key and outside-tap cancels go only to mCancelListener; mListener.onCancel is
        // called only by the Cancel button.
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        dialog.setOnCancelListener(mCancelListener);
        dialog.setContentView(R.layout.layout_ok_cancel_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(mContent);
        TextView ok = dialog.findViewById(R.id.tv_ok);
        ok.setText(mOkText);
        ok.setOnClickListener(v -> {
            // dismiss, unlike cancel, does not fire the OnCancelListener, so a button tap reaches
            // mListener alone, after the dialog has closed.
            dialog.dismiss();
            if (mListener != null) {
                mListener.onOk();
            }
        });
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
    }

    @Override
    public int getId() {
        // Every instance returns the same id, 0.
        return 0;
    }
}
