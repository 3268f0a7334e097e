/*
 * Fills a cancelable dialog window with one of three punishment notices, chosen in init by which
 * of bannedTime and msg were given. Both give a two-button notice with the message followed by the
 * formatted ban time. Only msg gives the same layout with the plain message. Neither gives a
 * bottom-anchored, screen-wide sheet with an optional block button. The appeal button dismisses
 * and then calls OkCancelDialogListener.onOk. The block button sets isClickOk, reports blockType
 * to BlockListener and dismisses. Any dismissal without a block click calls
 * CancelReport.cancelReport. setPunishOkTitle and showMoreReport act on views that init creates,
 * so they do nothing before init.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/**
 * 处罚提示对话框
 */
public class PunishToastDialog implements BaseDialog {
    private String msg;
    /**
     * 0 means no image is set, and the layout's own image is kept.
     */
    private int imgResId = 0;
    private String bannedTime;
    private YYTextView punishContent;
    private YYTextView tvTitle;
    private YYTextView punishOk;
    private YYTextView tvMoreReport;
    private YYTextView tvCancel;
    private YYTextView tvAppeal;
    private YYImageView punishImg;
    /**
     * Only the block button sets this. The dismiss listener uses it to tell a block click apart
     * from cancel, outside touch, back or appeal.
     */
    private boolean isClickOk = false;
    private CancelReport cancelReport;
    private OkCancelDialogListener okCancelDialogListener;
    private BlockListener blockListener;
    public static final int BLOCK_TYPE_CHANNEL = 1;
    public static final int BLOCK_TYPE_PERSON = 2;
    /**
     * -1 hides the block button. BLOCK_TYPE_PERSON switches to the person text, and any other
     * value shows the room text. Must be set before init.
     */
    private int blockType = -1;

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    /**
     * Works only after init has created the room layout. Before init punishOk is null and the
     * title is dropped; initRoomPunish also overwrites any earlier text.
     */
    public void setPunishOkTitle(String title) {
        if (punishOk != null) {
            punishOk.setText(title);
        }
    }

    public PunishToastDialog(int img) {
        this.imgResId = img;
    }

    public PunishToastDialog(int img, String date, String msg, OkCancelDialogListener okCancelDialogListener) {
        this.imgResId = img;
        this.bannedTime = date;
        this.msg = msg;
        this.okCancelDialogListener = okCancelDialogListener;
    }

    public PunishToastDialog(int img, String msg, OkCancelDialogListener okCancelDialogListener) {
        this.imgResId = img;
        this.msg = msg;
        this.okCancelDialogListener = okCancelDialogListener;
    }

    public PunishToastDialog(int img, OkCancelDialogListener okCancelDialogListener) {
        this.imgResId = img;
        this.okCancelDialogListener = okCancelDialogListener;
    }

    @Override
    public void init(Dialog dialog) {
        Window window = dialog.getWindow();
        // These are set before the null-window return, so they apply even when no content is
        // built. In that case no dismiss listener is installed and cancelReport never runs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        if (window == null) {
            return;
        }
        // Checks both fields first; checking msg alone would also match the login case.
        if (!TextUtils.isEmpty(bannedTime) && !TextUtils.isEmpty(msg)) {
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.layout_login_punish_toast_window, null);
            window.setContentView(view);
            initLoginPunish(window, dialog);
        } else if (!TextUtils.isEmpty(msg)) {
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.layout_login_punish_toast_window, null);
            window.setContentView(view);
            initRoomListPunish(window, dialog);
        } else {
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.layout_punish_toast_window, null);
            window.setContentView(view);
            window.setGravity(Gravity.BOTTOM);
            // Read after window.setContentView, which attaches the view with layout params. The
            // width is widened to the screen width so the bottom sheet spans the screen.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = ResolutionUtils.getScreenWidth(RuntimeContext.sApplicationContext);
            view.setLayoutParams(lp);
            initRoomPunish(window, dialog);
        }
        // Looked up for every layout, so each inflated layout must contain punish_img.
        punishImg = window.findViewById(R.id.punish_img);
        if (imgResId != 0) {
            punishImg.setImageResource(imgResId);
        }

        // Replaces any dismiss listener the dialog already had.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isClickOk && cancelReport != null) {
                    cancelReport.cancelReport();
                }
            }
        });
    }

    private void initRoomPunish(final Window window, final Dialog dialog) {
        punishContent = window.findViewById(R.id.punish_context_tv);
        tvMoreReport = window.findViewById(R.id.tv_more_report);
        punishOk = window.findViewById(R.id.punish_ok_tv);
        if (blockType != -1) {
            punishOk.setVisibility(View.VISIBLE);
        } else {
            punishOk.setVisibility(View.GONE);
        }
        String strPunishOk = ResourceUtils.getString(R.string.btn_block_room);
        if (blockType == BLOCK_TYPE_PERSON) {
            strPunishOk = ResourceUtils.getString(R.string.btn_block_person);
        }

        // Strings longer than 20 characters drop to 12sp so the label fits; shorter ones use 16sp.
        if (strPunishOk.length() > 20) {
            punishOk.setTextSize(12);
        }else {
            punishOk.setTextSize(16);
        }
        punishOk.setText(strPunishOk);
        punishContent.setTextColor(ResourceUtils.getColor(R.color.common_color_9));
        punishOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener sees it and skips cancelReport.
                isClickOk = true;
                if (blockListener != null) {
                    blockListener.onBlockClick(blockType);
                }
                dialog.dismiss();
            }
        });
    }

    private void initLoginPunish(final Window window, final Dialog dialog) {
        String timeFormat = ResourceUtils.getString(R.string.short_tips_feedback_banned_time);
        // The ban time is inserted into the format with a US locale.
        String time = StringUtils.formatWitUSLocal(timeFormat, bannedTime);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(msg);
        // The colour span covers only msg. Because the span is exclusive at both ends, the time
        // appended later keeps the view's default colour.
        stringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_1b1b1b)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCancel = window.findViewById(R.id.tv_cancel);
        tvAppeal = window.findViewById(R.id.tv_appeal);
        tvTitle = window.findViewById(R.id.action_sheet_text_new);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling onOk. isClickOk stays false, so cancelReport also runs
                // here when it is set.
                dialog.dismiss();
                if (okCancelDialogListener != null) {
                    okCancelDialogListener.onOk();
                }
            }
        });

        stringBuilder.append(time);
        tvTitle.setText(stringBuilder);
    }

    /**
     * Same two-button wiring as the login notice, but with no ban time and no span.
     */
    private void initRoomListPunish(final Window window, final Dialog dialog) {
        tvCancel = window.findViewById(R.id.tv_cancel);
        tvAppeal = window.findViewById(R.id.tv_appeal);
        tvTitle = window.findViewById(R.id.action_sheet_text_new);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okCancelDialogListener != null) {
                    okCancelDialogListener.onOk();
                }
            }
        });
        tvTitle.setText(msg);
    }

    public void setOkCancelDialogListener(OkCancelDialogListener okCancelDialogListener) {
        this.okCancelDialogListener = okCancelDialogListener;
    }

    public void setCancelReport(CancelReport cancelReport) {
        this.cancelReport = cancelReport;
    }

    @Override
    public int getId() {
        return 0;
    }

    public void setBlockListener(BlockListener listener) {
        this.blockListener = listener;
    }

    /**
     * cancelReport fires on any dismissal other than a block click. onMoreReportClick fires from
     * the link that showMoreReport adds.
     */
    public interface CancelReport {
        void cancelReport();

        void onMoreReportClick();
    }

    public interface BlockListener {
        void onBlockClick(int blockType);
    }

    /**
     * tvMoreReport is assigned only by initRoomPunish, so this does nothing for the two-button
     * notices or before init. It swaps the content text for an underlined link whose click does
     * not dismiss the dialog.
     */
    public void showMoreReport() {
        if (tvMoreReport != null) {
            tvMoreReport.setVisibility(View.VISIBLE);
            punishContent.setVisibility(View.GONE);
            String moreReportText = ResourceUtils.getString(R.string.btn_more_report);
            SpannableString content = new SpannableString(moreReportText);
            content.setSpan(new UnderlineSpan(), 0, moreReportText.length(), 0);
            tvMoreReport.setText(content);
            tvMoreReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelReport != null) {
                        cancelReport.onMoreReportClick();
                    }
                }
            });
        }
    }
}
