/*
 * Two-page appeal dialog. The first page shows the rules in a web view and gates the next button
 * behind a checkbox that unlocks after a countdown. The second page collects an appeal type from a
 * radio group and a free-text description. init must be called with the Dialog to build and wire
 * the views, and the room id, type, serial, token and vip setters must run before submit, since
 * the request bean is built from them at click time. On submit the dialog closes and the bean is
 * posted as an APPEAL_EVENT message through MsgDispatcher, with no result coming back to this
 * class.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yy.appbase.R;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.ui.webview.WebViewPage;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYEditText;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ReportAppealBean;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;

public class AppealDialog implements BaseDialog {

    Context mActivity;

    private YYEditText editText;
    private YYTextView mBtnAppeal;
    /**
     * False while the rules page is showing; the first button click flips it, and every later
     * click submits.
     */
    private boolean hasReadWebview = false;
    /**
     * When the text reaches this many characters, afterTextChanged hides the keyboard.
     */
    private int mMaxEms = 120;//最多打多少字
    private String roomId;
    /**
     * -1 means unset; buildReqBean then derives the type from roomId instead.
     */
    private int mType = -1;
    private String mSerial;
    private YYTextView tvTitle;
    /**
     * Counted down once per tick. Starting at 6 means the first, immediate tick shows 5.
     */
    private int mCountDown = 6;
    private YYRelativeLayout rl1, rl2;
    private Runnable countDownRunnable;
    /**
     * Stays false until the first radio selection; until then text edits leave the button alone.
     */
    private boolean hasChooseType = false;
    private RadioButton checkedBtn;
    private RadioGroup rgCheck;
    private CheckBox mCheckBox;
    private YYTextView tvCountDown;
    private YYTextView tvCancel;
    private YYTextView tvOk;
    private boolean isVip = false;

    public static final String REPORT_FEEDBACK_SUBMIT = "/inform_against/appeal";

    public AppealDialog(Context activity) {
        mActivity = activity;
    }

    public void init(final Dialog dialog) {

        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Without a window nothing is inflated or wired, so the view fields stay null.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.layout_appeal_dialog);
        // Clearing this flag lets the edit field take IME focus inside the dialog window. The soft
        // input mode asks for the keyboard to be shown with the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText = window.findViewById(R.id.edit_appeal);
        mBtnAppeal = window.findViewById(R.id.tv_confirm);
        mBtnAppeal.setText(ResourceUtils.getString(R.string.login_phone_window_next_btn));
        WebViewPage wp = window.findViewById(R.id.webview);
        // Loads the rules page with notitle=1 appended to its query.
        wp.setData("", UriProvider.getRulesAndPolicies("") + "&notitle=1");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("beforeTextChanged", "beforeTextChanged 被执行" + "---->" + " s=" + s + "----" + "start=" + start + "----" + "after=" + after + "----" + "count" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("onTextChanged", "onTextChanged 被执行" + "---->" + "s=" + s + "----" + "start=" + start + "----" + "before=" + before + "----" + "count" + count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                //选择了申诉类型之后才根据内容更改btn状态
                if (!hasChooseType) {
                    return;
                }
                // Empty text disables submit, for example after deleting the last character once a
                // type has been chosen.
                if (TextUtils.isEmpty(content)) {
                    mBtnAppeal.setEnabled(false);
                } else {
                    mBtnAppeal.setEnabled(true);
                }
                if (content.length() >= mMaxEms) {
                    ImeUtil.hideIME(mActivity, editText);
                }

            }
        });
        mBtnAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 第一次点击，从规则页切换到申诉描述页
                if (!hasReadWebview) {
                    hasReadWebview = true;
                    tvTitle.setText(ResourceUtils.getString(R.string.title_appeal_description));
                    rl1.setVisibility(View.GONE);
                    rl2.setVisibility(View.VISIBLE);
                    // Page two starts disabled. It needs both a chosen type and non-empty text
                    // before the watcher or the radio listener enables it.
                    mBtnAppeal.setEnabled(false);
                    mBtnAppeal.setText(ResourceUtils.getString(R.string.btn_submit));
                    return;
                }
                ImeUtil.hideIME(v.getContext(), v);
                // The bean is built after dismissing, from the edit text and selection as they are
                // at this moment.
                dialog.dismiss();
                sendUploadReq(buildReqBean());// 申诉请求发送
            }
        });

        window.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dialog.dismiss();
        });

        window.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        // These views are looked up after the listeners above. The listeners only read them on
        // later events, so this order works.
        tvTitle = window.findViewById(R.id.tv_title);
        tvTitle.setText(ResourceUtils.getString(R.string.title_hago_rules));
        rl1 = window.findViewById(R.id.rl_p1);//第一页
        rl2 = window.findViewById(R.id.rl_p2);//第二页
        rl2.setVisibility(View.GONE);


        mCheckBox = window.findViewById(R.id.cb_check);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mBtnAppeal.setEnabled(isChecked);
            }
        });
        // The checkbox starts disabled and only the countdown enables it. Checking it then enables
        // the next button on page one.
        mCheckBox.setEnabled(false);
        tvCountDown = window.findViewById(R.id.tv_agree);
        countDownRunnable = () -> {
            // Removes any pending copy first, so only one tick chain is ever queued.
            YYTaskExecutor.removeRunnableFromMainThread(countDownRunnable);
            mCountDown--;
            String title = "";
            // Ticks go 6→5 at once, then one per second. At 0, about five seconds after init, the
            // seconds suffix is dropped, the checkbox unlocks and no repost happens, which ends
            // the chain.
            if (mCountDown > 0) {
                title = ResourceUtils.getString(R.string.title_agree_rule, " (" + mCountDown + ResourceUtils.getString(R.string.title_seconds) + ")");
                YYTaskExecutor.postToMainThread(countDownRunnable, 1000);
            } else {
                title = ResourceUtils.getString(R.string.title_agree_rule, "");
                mCheckBox.setEnabled(true);
            }
            //处理缩进
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            MsgLeadingMarginSpan msgLeadingMarginSpan = new MsgLeadingMarginSpan(1, ResolutionUtils.dip2Px(20));
            // The margin span covers the whole title text, so the indent holds on every update.
            style.setSpan(msgLeadingMarginSpan, 0, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCountDown.setText(style);

        };
        YYTaskExecutor.postToMainThread(countDownRunnable);


        rgCheck = window.findViewById(R.id.rg);
        RadioButton rb1 = window.findViewById(R.id.rb1);
        RadioButton rb2 = window.findViewById(R.id.rb2);
        RadioButton rb3 = window.findViewById(R.id.rb3);

        rgCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any selection counts. checkedBtn keeps the chosen button so its label goes into
                // the description.
                hasChooseType = true;
                if (checkedId == R.id.rb1) {
                    checkedBtn = rb1;
                } else if (checkedId == R.id.rb2) {
                    checkedBtn = rb2;
                } else if (checkedId == R.id.rb3) {
                    checkedBtn = rb3;
                }
                // Choosing a type after typing enables submit at once; with empty text the button
                // keeps its current state.
                if (StringUtils.isNotEmpty(editText.getEditableText().toString())) {
                    mBtnAppeal.setEnabled(true);
                }
            }
        });

        // The page-one next button starts disabled until the agree checkbox is checked.
        mBtnAppeal.setEnabled(false);
    }


    private String getDesc(EditText editText) {
        // Produces "label|text". For example, a type labelled Spam with text hi gives Spam|hi;
        // with no type chosen the label part is empty, giving |hi.
        return StringUtils.formatWitUSLocal("%1$s|%2$s",checkedBtn != null ? checkedBtn.getText() : "",  editText.getText().toString());
    }

    private ReportAppealBean buildReqBean() {
        ReportAppealBean bean = new ReportAppealBean();
        bean.describe = getDesc(editText);
        // The fallback type is 1 when roomId is null or empty and 2 otherwise. For example, a set
        // roomId with mType -1 gives 2, while setType(5) gives 5 either way.
        int type = TextUtils.isEmpty(roomId) ? 1 : 2;
        bean.type = mType != -1 ? mType : type;
        bean.mRoomId = roomId;
        bean.serial = mSerial;
        bean.token = token;
        bean.vip = isVip;
        return bean;
    }

    public void sendUploadReq(ReportAppealBean bean) {
        // The bean travels in msg.obj under APPEAL_EVENT; whichever handler is registered for that
        // id does the upload.
        Message msg = new Message();
        msg.obj = bean;
        msg.what = BaseMsgDef.APPEAL_EVENT;

        MsgDispatcher.getInstance().sendMessage(msg);
    }

    @Override
    public int getId() {
        return 0;
    }

    public interface IAppeatCallBack {
        void success();
        void onError(int errorCode, String errorMsg);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setSerial(String serial) {
        this.mSerial = serial;
    }

    /**
     * Copied unchanged into the request bean.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
