/*
 * Shows one of several status pages (loading, loading more, error, network error, retry, no data,
 * centered no data, or a caller's custom view) over the layout's own content, creating each page
 * the first time it is needed and reusing it afterwards. Every show call goes through show(),
 * which first hides and detaches all tracked pages and then adds the chosen page as the topmost
 * child, filling the layout. The layout also listens for the global network-state notification: it
 * registers when constructed and again after each re-attach. When the network comes back while the
 * network error page is visible, it asks the request callback to reload with code 2; a tap on the
 * error page requests with code 1.
 */
package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.yy.appbase.R;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.dyres.inner.DResource;

/**
 * <p>
 *     封装几种常用状态布局的切换，一般用于动态切换布局：
 *     1、显示一个状态页时会先隐藏其他所有状态页。
 *     2、想要显示正常内容时调用showContent。
 *     3、可以设置状态页面点击的监听。
 *     4、目前支持Loading、LoadingMore、Error、NetworkError、NetErrorTryAgain、NoData、NoDataCenter以及自定义状态页。
 * </p>
 */
public class CommonStatusLayout extends YYFrameLayout implements INotify {
    /**
     * Created on first use and then reused, so the centered or top-margin position is applied
     * again on every showLoading call.
     */
    private LoadingStatusLayout mLoadingLayout;
    private LoadingMoreStatusLayout mLoadingMore;
    private ErrorStatusLayout mErrorStatus;
    private ErrorStatusLayout mErrorNetworkStatus;
    protected NoDataStatusLayout mNoDataStatus;
    private NoDataCenterStatusLayout mNoDataCenterStatus;
    private NetErrorTryAgainLayout mNetErrorTryAgainLayout;
    private View mCustomStatusView;
    private View.OnClickListener mListener;
    private IRequestCallback mRequestCallback;
    private INoDataCallback mNoDataCallback;
    /**
     * Last known network availability; checkNet compares it with the current value to spot an
     * offline-to-online change.
     */
    private boolean mNetworkValid = true;
    /**
     * True when this view is not registered for network notifications. createView registers and
     * clears it, and onDetachedFromWindow unregisters and sets it, so each later attach registers
     * exactly once.
     */
    private boolean mNeedRegisterNotify = true;
    /**
     * These two values are pushed into the loading page each time it is shown, so a change takes
     * effect on the next showLoading.
     */
    private boolean mLoadingCenter = true;
    private int mLoadingTopMargin = 0;

    public CommonStatusLayout(Context context) {
        super(context);
        createView(context);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public CommonStatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView(context);
    }

    private void createView(Context context) {
        setClickable(false);
        // Reads the starting network state so the first change notification is compared against a
        // real value.
        mNetworkValid = NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, this);
        mNeedRegisterNotify = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach because the constructor already registered. After a
        // re-attach, checkNet catches any network change that happened while the view was
        // detached.
        if (mNeedRegisterNotify) {
            NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, this);
            checkNet();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only unregisters while registered, so detaching twice in a row does not unregister
        // twice.
        if (!mNeedRegisterNotify) {
            NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_NETWORK_STATE_CHANGE, this);
        }
        mNeedRegisterNotify = true;
    }

    @Override
    public void notify(Notification notification) {
        int id = notification.id;
        if (id == NotificationDef.N_NETWORK_STATE_CHANGE) {
            checkNet();
        }
    }

    /**
     * Broadcasts NET_DISCONNECT on every call made while offline, not only on the first. A reload
     * happens only on a change from offline to online: with mNetworkValid false, the current value
     * true, the network error page VISIBLE and a callback set, onRequest(2) is called.
     */
    private void checkNet() {
        boolean cur = NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext);
        if (!cur) {
            NetworkUtils.updateWsConnect(false);
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.NET_DISCONNECT));
        }
        if (mErrorNetworkStatus != null && !mNetworkValid && cur && mErrorNetworkStatus.getVisibility() == View.VISIBLE && mRequestCallback != null) {
            // 网络恢复且网络错误页正在显示时，重新请求
            mRequestCallback.onRequest(2);
        }
        // Stored after the comparison above; updating it earlier would hide the offline-to-online
        // change.
        mNetworkValid = cur;
    }

    /**
     * 设置状态页面点击回调
     */
    public void setOnStatusClickListener(@Nullable View.OnClickListener l) {
        mListener = l;
    }

    /**
     * 设置重新请求回调
     */
    public void setRequestCallback(IRequestCallback callback) {
        mRequestCallback = callback;
    }

    public void setNoDataCallback(INoDataCallback callback) {
        mNoDataCallback = callback;
    }

    public void setLoadingCenter() {
        mLoadingCenter = true;
        mLoadingTopMargin = 0;
    }

    public void setLoadingTopMargin(int topMargin) {
        mLoadingCenter = false;
        mLoadingTopMargin = topMargin;
    }

    public void showLoading() {
        if (mLoadingLayout == null) {
            mLoadingLayout = new LoadingStatusLayout(getContext());
        }
        if (mLoadingCenter) {
            mLoadingLayout.setLoadingCenter();
        } else {
            mLoadingLayout.setLoadingTopMargin(mLoadingTopMargin);
        }
        show(mLoadingLayout);
    }

    /**
     * 详情loading
     * @param svgaUrl
     * @param width
     * @param height
     */
    public void showLoading(String tips, String svgaUrl, int width,int height) {
        if (mLoadingLayout == null) {
            mLoadingLayout = new LoadingStatusLayout(getContext(), svgaUrl, width, height);
        }
        if (mLoadingCenter) {
            mLoadingLayout.setLoadingCenter();
        } else {
            mLoadingLayout.setLoadingTopMargin(mLoadingTopMargin);
        }
        show(mLoadingLayout);
        mLoadingLayout.setLoadingText(tips,true);
    }

    public void showLoading(String tips, DResource svgaId, int width,int height) {
        if (mLoadingLayout == null) {
            mLoadingLayout = new LoadingStatusLayout(getContext(), svgaId, width, height);
        }
        if (mLoadingCenter) {
            mLoadingLayout.setLoadingCenter();
        } else {
            mLoadingLayout.setLoadingTopMargin(mLoadingTopMargin);
        }
        show(mLoadingLayout);
        mLoadingLayout.setLoadingText(tips,true);
    }

    /**
     * Creates the page with the default animation if needed, then showLoading() applies the
     * position and shows it before the icon and text are updated.
     */
    public void showLoading(String tips, boolean isShowIcon) {
        if (mLoadingLayout == null) {
            mLoadingLayout = new LoadingStatusLayout(getContext());
        }
        showLoading();
        mLoadingLayout.setLoadingIconShow(isShowIcon);
        mLoadingLayout.setLoadingText(tips,true);
    }
    public  void showLoadingWithBG(int bgColor){
        showLoadingWithBG(bgColor,true);
    }
    /**
     * The background color and progress bar visibility stay on the reused page, so later plain
     * showLoading calls keep them.
     */
    public void showLoadingWithBG (int bgColor ,boolean isshowpro){
        if (mLoadingLayout  == null){
            mLoadingLayout = new LoadingStatusLayout (getContext());
        }
        mLoadingLayout.setBackgroundColor(bgColor);
        mLoadingLayout.setLoadingProShow(isshowpro);
        showLoading();
    }

    public void hideLoading() {
        hide(mLoadingLayout);
    }

    public void showLoadingMore() {
        if (mLoadingMore == null) {
            mLoadingMore = new LoadingMoreStatusLayout(getContext());
        }
        show(mLoadingMore);
    }

    public void hideLoadingMore() {
        hide(mLoadingMore);
    }

    /**
     * The click handler is attached only when the page is created; it forwards to the status
     * listener and then requests a reload with code 1. A drawable of 0 or less keeps the previous
     * icon, and null tips keep the previous text.
     */
    public void showError(int drawable, String tips) {
        if (mErrorStatus == null) {
            mErrorStatus = new ErrorStatusLayout(getContext());
            mErrorStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }

                    if (mRequestCallback != null) {
                        mRequestCallback.onRequest(1);
                    }
                }
            });
        }
        if (drawable > 0) {
            mErrorStatus.setStatusIcon(drawable);
        }
        if (tips != null) {
            mErrorStatus.setStatusText(tips);
        }
        showError();
    }

    /**
     * Icon and text are reset on every call. A tap only forwards to the status listener with no
     * reload request, because checkNet triggers the reload when the network returns. Each call
     * also marks the socket disconnected and broadcasts NET_DISCONNECT.
     */
    public void showNetworkError() {
        if (mErrorNetworkStatus == null) {
            mErrorNetworkStatus = new ErrorStatusLayout(getContext());
            mErrorNetworkStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
        }
        mErrorNetworkStatus.setStatusIcon(R.drawable.default_no_network);
        mErrorNetworkStatus.setStatusText(ResourceUtils.getString(R.string.check_network_and_retry));
        show(mErrorNetworkStatus);
        NetworkUtils.updateWsConnect(false);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.NET_DISCONNECT));
    }

    /**
     * The page is built once, so only the listener passed on the first call is bound to it.
     */
    public void showNetErrorTryAgain(View.OnClickListener listener) {
        if (mNetErrorTryAgainLayout == null) {
            mNetErrorTryAgainLayout = new NetErrorTryAgainLayout(getContext());
            mNetErrorTryAgainLayout.setTryAgainListener(listener);
        }
        show(mNetErrorTryAgainLayout);
    }

    /**
     * Shows the error page with whatever icon and text it already holds, or its defaults if it is
     * newly created.
     */
    public void showError() {
        if (mErrorStatus == null) {
            mErrorStatus = new ErrorStatusLayout(getContext());
            mErrorStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }

                    if (mRequestCallback != null) {
                        mRequestCallback.onRequest(1);
                    }
                }
            });
        }
        show(mErrorStatus);
    }

    public void hideError() {
        hide(mErrorStatus);
    }

    /**
     * A tap forwards to the status listener first, then to the no-data callback.
     */
    public void showNoData() {
        if (mNoDataStatus == null) {
            mNoDataStatus = new NoDataStatusLayout(getContext());
            mNoDataStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                    if (mNoDataCallback != null) {
                        mNoDataCallback.onNoDataClick();
                    }
                }
            });
        }
        show(mNoDataStatus);
    }

    public void showNoDataCenter() {
        if (mNoDataCenterStatus == null) {
            mNoDataCenterStatus = new NoDataCenterStatusLayout(getContext());
            mNoDataCenterStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                    if (mNoDataCallback != null) {
                        mNoDataCallback.onNoDataClick();
                    }
                }
            });
        }
        show(mNoDataCenterStatus);
    }

    /**
     * Calls showNoDataCenter first so the page exists before its icon, text and extra view are
     * set.
     */
    public void showNoDataCenter(@DrawableRes int iconId, @Nullable String text, @Nullable View extend) {
        showNoDataCenter();
        mNoDataCenterStatus.setStatusIcon(iconId);
        mNoDataCenterStatus.setStatusText(text);
        mNoDataCenterStatus.addCustomView(extend);
    }
    /**
     * False if the loading page has never been created.
     */
    public boolean isShowLoading() {
        return mLoadingLayout != null  && mLoadingLayout.getVisibility() == VISIBLE;
    }

    public void showNoData(@DrawableRes int iconId, @Nullable String text, @Nullable View extend) {
        showNoData();
        mNoDataStatus.setStatusIcon(iconId);
        mNoDataStatus.setStatusText(text);
        mNoDataStatus.addCustomView(extend);
    }

    /**
     * Uses the styled-text setter so the spans in text are kept.
     */
    public void showNoData(@DrawableRes int iconId, Spanned text) {
        showNoData();
        mNoDataStatus.setStatusIcon(iconId);
        mNoDataStatus.setStyleStatusText(text);
    }

    public void showNoData(int stringId) {
        showNoData();
        mNoDataStatus.setStatusText(ResourceUtils.getString(stringId));
    }

    public void hideNoData() {
        hide(mNoDataStatus);
    }

    /**
     * 隐藏所有状态页，显示当前父布局
     */
    public void hideAllStatus() {
        hide(mLoadingLayout);
        hide(mNoDataStatus);
        hide(mLoadingMore);
        hide(mErrorStatus);
        hide(mErrorNetworkStatus);
        hide(mNoDataCenterStatus);
        hide(mNetErrorTryAgainLayout);
        hide(mCustomStatusView);
    }

    /**
     * The view is set to GONE and removed from this layout, but its field still holds it so the
     * page can be reused.
     */
    private void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
            removeView(view);
        }
    }

    /**
     * 展示状态页面
     */
    private void show(View view) {
        if (view != null) {
            hideAllStatus();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addStatusLayout(view);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * An existing layout params object must be a FrameLayout.LayoutParams or the cast fails. Its
     * size is forced to MATCH_PARENT, and adding at index getChildCount() puts the page above all
     * current children, including the content.
     */
    private void addStatusLayout(View view) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        addView(view, getChildCount(), lp);
    }

    /**
     * show() hides the previous custom view through hideAllStatus before this field is replaced,
     * so the old view is removed and not left behind.
     */
    public void showCustomStatusView(View view) {
        show(view);
        mCustomStatusView = view;
    }

    /**
     * Clearing the field means hideAllStatus will no longer touch this view.
     */
    public void hideCustomStatusView() {
        hide(mCustomStatusView);
        mCustomStatusView = null;
    }

    public void showContent() {
        hideAllStatus();
    }

    public void setNestLayout(){
        NestedScrollView nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(this);
    }

    /**
     * Returns null until a no-data page has been shown once.
     */
    public NoDataStatusLayout getNoDataStatusLayout() {
        return mNoDataStatus;
    }
}
