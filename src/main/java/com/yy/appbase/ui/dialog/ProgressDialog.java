/*
 * Turns a framework-supplied Dialog into a loading indicator. Constructors and setters store
 * options, and init reads them to choose a layout: a non-empty message gives a text tip with a
 * ProgressBar, and an empty or null message gives an SVGA animation that is loaded asynchronously.
 * setText and setMax store a prefix and a total that setProgress later turns into a percentage
 * tip. For dialogs that are not cancelable and have no message, gray builds post a 30-second check
 * that logs the init-time stack if the dialog is still showing, and debuggable builds remove that
 * check on dismiss.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.framework.core.ui.dialog.frame.DialogId;
import com.yy.framework.core.ui.dialog.frame.YYDialog.YYDialog;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;

public class ProgressDialog implements BaseDialog {
    private String mTip;
    private String mMsg;
    private boolean mCancelable;
    private boolean mOutSideCancelable;
    private DialogInterface.OnDismissListener mListener;
    private DialogInterface.OnCancelListener mCancelListener;
    private Dialog mDialog;
    private int mProgressMax = 0;
    private TextView mTvTip;
    private ProgressBar loadingProgress;
    private YYLinearLayout loadingContainerBg;
    private SVGAImageView mSvgaLoading;
    /**
     * -10 means "not set". init applies the dim only when the value differs from -10, so the
     * window keeps its theme dim by default and this must be set before init.
     */
    private float mDimAmount = -10;

    private long startTime = 0;
    private Runnable exceptionCheck;
    private boolean checkDeadLoop = true;
    /**
     * Created only to capture the call stack at init time, so the delayed check can log where a
     * lingering dialog came from.
     */
    private RuntimeException startTrackStack;

    public ProgressDialog() {
        this("", false, false, null, null);
    }

    public ProgressDialog(String msg, boolean cancelable, boolean outSideCancelable, DialogInterface.OnDismissListener listener) {
        this(msg, cancelable, outSideCancelable, listener, null);
    }

    /**
     * 构造函数
     *
     * @param msg               提示文本
     * @param cancelable        是否可取消
     * @param outSideCancelable 是否可点击外部取消
     * @param listener          销毁监听器
     * @param cancelListener    取消监听器
     */
    public ProgressDialog(String msg, boolean cancelable, boolean outSideCancelable
            , DialogInterface.OnDismissListener listener, DialogInterface.OnCancelListener cancelListener) {
        this.mMsg = msg;
        this.mCancelable = cancelable;
        this.mOutSideCancelable = outSideCancelable;
        this.mListener = listener;
        this.mCancelListener = cancelListener;
    }

    public void setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
    }

    /**
     * The flag is read in init, so it must be set before init to stop the check being posted. It
     * also asks the executor to remove a check that is already pending.
     */
    public void setCheckDeadLoop(boolean checkDeadLoop) {
        this.checkDeadLoop = checkDeadLoop;
        if (exceptionCheck != null) {
            YYTaskExecutor.removeTask(exceptionCheck);
        }
    }

    @Override
    public void init(final Dialog mDialog) {
        this.mDialog = mDialog;
        if(this.mDialog instanceof YYDialog) {
            ((YYDialog)this.mDialog).setDialogID(getId());
        }
        // Only dialogs that back cannot close and that show the message-less animation are
        // watched.
        if (!mCancelable && TextUtils.isEmpty(mMsg)) {
            if (RuntimeContext.isInGray()) {
                startTrackStack = new RuntimeException("Debug包，监控dialog不能消失的情况");
            }
            if (RuntimeContext.isInGray() && checkDeadLoop) {
                startTime = System.currentTimeMillis();
                // Removes a check left by an earlier init, so a re-initialised dialog does not
                // have two checks pending.
                if (exceptionCheck != null) {
                    YYTaskExecutor.removeRunnableFromMainThread(exceptionCheck);
                }
                exceptionCheck = new Runnable() {
                    public void run() {
                        // mDialog here is the final init parameter, not the field. Clearing
                        // exceptionCheck afterwards leaves the dismiss handler nothing to remove.
                        if (mDialog != null && mDialog.isShowing() && startTrackStack != null) {
                            MLog.error("ProgressDialog 30秒还没有消失", startTrackStack);
                        }
                        exceptionCheck = null;
                    }
                };
                // The delay is 30000 ms, which is 30 seconds.
                YYTaskExecutor.postToMainThread(exceptionCheck, 30000l);
            }
        }

        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mOutSideCancelable);
        mDialog.setContentView(R.layout.layout_progress_dialog);
        mTvTip = mDialog.findViewById(R.id.tv_tip);
        if (this.mDimAmount !=  -10){
            mDialog.getWindow().setDimAmount(this.mDimAmount);
        }
        loadingProgress = mDialog.findViewById(R.id.loading_progress);
        loadingContainerBg = mDialog.findViewById(R.id.loading_container_bg);
        mSvgaLoading = mDialog.findViewById(R.id.svga_loading);
        // TextUtils.isEmpty treats null and "" alike, so both choose the animation branch.
        if (!TextUtils.isEmpty(mMsg)) {
            //初始化正常的等待
            mSvgaLoading.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingContainerBg.setBackgroundResource(R.drawable.bg_loading_have_text);
            mTvTip.setText(mMsg);
        } else {
            //初始化特殊的等待
            mSvgaLoading.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            loadingContainerBg.setBackgroundToNull();
            MLog.info("ProgressDialog", "start load svga!");
            // Loading finishes later. The callback starts the animation only if the dialog is
            // still showing, so a load that ends after dismiss never animates. A failure is only
            // logged.
            SvgaLoader.load(mSvgaLoading, "loading.svga", new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity videoItem) {
                    if (mSvgaLoading != null && mDialog != null && mDialog.isShowing()) {
                        MLog.info("ProgressDialog", "start svga!");
                        mSvgaLoading.startAnimation();
                    } else {
                        MLog.info("ProgressDialog", "svga is null!");
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    MLog.error("ProgressDialog", "load svga fail:", e);
                }
            });


            // 从窗口分离时停止动画
            mSvgaLoading.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    MLog.info("ProgressDialog", "onViewAttachedToWindow!");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mSvgaLoading != null) {
                        mSvgaLoading.stopAnimation();
                        MLog.info("ProgressDialog", "onViewDetachedFromWindow!");
                    }
                }
            });
        }

        // In debuggable builds the caller's listener is wrapped so the pending check is cancelled
        // first. In other builds the caller's listener is installed directly, or none is installed
        // if it is null.
        if (RuntimeContext.sIsDebuggable) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (exceptionCheck != null) {
                        YYTaskExecutor.removeRunnableFromMainThread(exceptionCheck);
                        exceptionCheck = null;
                    }
                    if (mListener != null) {
                        mListener.onDismiss(dialog);
                    }
                }
            });
        } else if (mListener != null) {
            mDialog.setOnDismissListener(mListener);
        }
        // A null listener leaves the dialog's current cancel listener untouched.
        if (mCancelListener != null) {
            mDialog.setOnCancelListener(mCancelListener);
        }
    }

    @Override
    public int getId() {
        return DialogId.normalProgressDialog;
    }

    /**
     * Works before init, where the value is stored, or after init, where it is also applied to the
     * live dialog at once.
     */
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.mCancelListener = listener;
        if (mDialog != null) {
            mDialog.setOnCancelListener(mCancelListener);
        }
    }

    /**
     * Only stores the prefix used by setProgress; the visible tip is not changed here.
     */
    public void setText(String text) {
        this.mTip = text;
    }

    public void setMax(int max) {
        this.mProgressMax = max;
    }

    /**
     * Nothing happens until the dialog is showing and the max is positive. The math is integer, so
     * with prefix "Up ", max 200 and progress 51, the result is 51*100/200 = 25 and the tip reads
     * "Up 25%". The product is computed in int.
     */
    public void setProgress(int progress) {
        if (mDialog != null && mDialog.isShowing() && mProgressMax > 0 && mTvTip != null) {
            //显示百分比进度
            mTvTip.setText(mTip + progress * 100 / mProgressMax + "%");
        }
    }
}
