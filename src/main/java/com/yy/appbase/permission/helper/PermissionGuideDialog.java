/*
 * Fills a guide dialog that comes before a permission request. init sets the layout and picks the
 * title from the type. It routes the close icon, the cancel event and the agree button to the
 * callback. setIllustrateTip changes the explanation text once init has run.
 */
package com.yy.appbase.permission.helper;

import android.app.Dialog;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/**
 * Explains why the contacts (type 0) or location (type 1) permission is asked for; closing it
 * (button or back key) and agreeing go to the callback.
 */
public class PermissionGuideDialog implements BaseDialog {
    private final int mType;
    private final PermissionGuideCallback mCallback;
    private TextView mTipView;

    public PermissionGuideDialog(int type, PermissionGuideCallback callback) {
        mType = type;
        mCallback = callback;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setContentView(R.layout.layout_permission_guide_dialog);
        // Cancelling the dialog reports the same close as the close icon, so the callback sees a
        // single close path.
        dialog.setOnCancelListener(d -> mCallback.onClickClose());
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(mType == 1
                ? R.string.permission_guide_location_title : R.string.permission_guide_contact_title);
        // Kept so setIllustrateTip can reach the view after init; any type other than 1 gets the
        // contacts title.
        mTipView = dialog.findViewById(R.id.tv_tip);
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> mCallback.onClickClose());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> mCallback.onClickAgree());
    }

    /**
     * Does nothing if called before init, because mTipView is only set there; the tip is not saved
     * to apply later.
     */
    public void setIllustrateTip(String tip) {
        if (mTipView != null) {
            mTipView.setText(tip);
        }
    }

    @Override
    public int getId() {
        // Every instance reports id 0.
        return 0;
    }

    public interface PermissionGuideCallback {
        void onClickClose();

        void onClickAgree();
    }
}
