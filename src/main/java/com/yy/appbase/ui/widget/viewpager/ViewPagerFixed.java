/*
 * A ViewPager that, once scrolling settles, flags the RecycleImageViews inside pages that are not
 * showing, for the image recycle logic, and passes page events to one static listener shared by
 * every instance. Each constructor registers an internal listener. On idle it posts a check to the
 * main thread, finds the shown page through the ReversingAdapter's primary item, and walks the
 * child views recursively. Window visibility and listener calls from IRecycleView go to a
 * YYRecycleViewCallbackHandler. The whole feature is gated by the "pageview_recovery_opt3" setting
 * flag and can be switched off per instance.
 */
package com.yy.appbase.ui.widget.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.R;
import com.yy.appbase.util.FunctionReporter;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.IRecycleView;
import com.yy.base.memoryrecycle.views.RecycleUtils;
import com.yy.base.memoryrecycle.views.YYRecycleViewCallbackHandler;
import com.yy.base.taskexecutor.ReflectionHelper;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SystemUtils;

import java.util.ArrayList;

public class ViewPagerFixed extends ViewPager implements IRecycleView {
    private static final boolean sEnableLog = SystemUtils.isShowEnvSetting() && false;
    /**
     * Set only by setAdapter(ReversingAdapter). While it is null, getCurrentView returns null, so
     * every child page is handled as the selected one.
     */
    private YYViewPager.ReversingAdapter mReversingAdapter;

    public ViewPagerFixed(Context context) {
        super(context);
        initGlobalOnPageChangeListener();
        if (SystemUtils.isShowEnvSetting() && sEnableLog) {
            MLog.error("ViewPagerFixed", new RuntimeException("From"));
        }
    }

    /**
     * Calls ViewPager's non-public infoForChild through ReflectionHelper and hands back whatever
     * it yields, or null.
     */
    public Object infoForChildNow(View child) {
        Object object = ReflectionHelper.invokeObjectMethod(this, "infoForChild"
            , new Class[]{View.class}, new Object[]{child});
        if (object != null) {
            return object;
        }
        return null;
    }

    /**
     * Does the same reflective call for infoForPosition, using the parameter type given in the
     * Class array and the position boxed as an Integer.
     */
    public Object infoForPositionNow(int position) {
        Object object = ReflectionHelper.invokeObjectMethod(this, "infoForPosition"
            , new Class[]{Integer.class}, new Object[]{position});
        if (object != null) {
            return object;
        }
        return null;
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlobalOnPageChangeListener();
        if (SystemUtils.isShowEnvSetting() && sEnableLog) {
            MLog.error("ViewPagerFixed", new RuntimeException("From"));
        }
    }


    private static final String PAGEVIEW_RECOVERY_OPT3_FLAG = "pageview_recovery_opt3";
    
    /**
     * Read once per instance from the setting flag: it starts as true only when the flag is 2.
     * While it is true, doRecycleByPageSelect logs and returns before marking any view.
     */
    private boolean mCloseRecoveryBySelect =
        SettingFlags.getIntValue(PAGEVIEW_RECOVERY_OPT3_FLAG, 1) == 2;

    /**
     * 关闭按页面切换标记可见性的回收优化
     *
     * @param close
     */
    public void closeRecoveryBySelect(boolean close) {
        this.mCloseRecoveryBySelect = close;
    }

    public boolean getCloseRecoveryBySelectFlag() {
        return mCloseRecoveryBySelect;
    }

    /**
     * Carries the same three callbacks as OnPageChangeListener plus the pager that fired them, so
     * the single static listener can tell instances apart.
     */
    public interface MyGLobalOnPageChangeListener {
        void onPageScrolled(ViewPagerFixed viewPager, int position, float positionOffset, @Px int positionOffsetPixels);

        void onPageSelected(ViewPagerFixed viewPager, int position);

        void onPageScrollStateChanged(ViewPagerFixed viewPager, int state);
    }

    public void setAdapter(YYViewPager.ReversingAdapter adapter) {
        mReversingAdapter = adapter;
        if (SystemUtils.isShowEnvSetting()) MLog.info("ViewPagerFixed", " set ReversingAdapter:%s", mReversingAdapter);
        super.setAdapter(adapter);
    }

    private void initGlobalOnPageChangeListener() {
        setTag(R.id.yy_view_pager_id, true);
        // Registered in every constructor, so each instance forwards events and runs the recycle
        // pass with no setup by the caller.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            // Last position passed to onPageSelected, starting at 0. The posted idle check
            // compares against it.
            private int curPos;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (sGlobalOnPageChangeListener != null) {
                    sGlobalOnPageChangeListener.onPageScrolled(ViewPagerFixed.this, position, positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (sGlobalOnPageChangeListener != null) {
                    sGlobalOnPageChangeListener.onPageSelected(ViewPagerFixed.this, position);
                }
                curPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (sGlobalOnPageChangeListener != null) {
                    sGlobalOnPageChangeListener.onPageScrollStateChanged(ViewPagerFixed.this, state);
                }
                // The posted runnable only acts if no new page was selected in between and the
                // pager is still attached. For example, if it goes idle with curPos 3 and
                // onPageSelected(4) comes before the runnable runs, lastCurPos 3 differs from 4
                // and the pass is skipped; the next idle event handles page 4.
                if (state == SCROLL_STATE_IDLE) {
                    final int lastCurPos = curPos;
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lastCurPos == curPos) {
                                if (isAttachToWindow()) {
                                    doRecycleByPageSelect(curPos);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 通过mReversingAdapter的primary item获取指定位置的当前页面
     *
     * @param position
     * @return 位置不匹配或无法获取时返回null
     */
    public View getCurrentView(int position) {
        // The primary item is returned only when the adapter's primary position equals the
        // requested position, that position is non-negative and the item is a View. The -2 default
        // keeps the match from succeeding when no adapter is set. For example, with primary
        // position 2 and a View item, getCurrentView(2) returns it and getCurrentView(3) returns
        // null. subView feeds only the log line.
        int curPosition = getCurrentItem();
        View curPage = null;
        Object curPrimaryItemPage = null;
        int curPrimaryItemPosition = -2;
        if (mReversingAdapter != null) {
            curPrimaryItemPage = mReversingAdapter.getPrimaryItem();
            curPrimaryItemPosition = mReversingAdapter.getPrimaryItemPos();
        }

        if (curPrimaryItemPosition == position
            && position >= 0
            && curPrimaryItemPage instanceof View) {
            curPage = (View) curPrimaryItemPage;
            View subView = getChildAt(curPosition);
            if (SystemUtils.isShowEnvSetting()) MLog.info("ViewPagerFixed", "pos:%d, curPrimaryItemPage:%s, subView:%s"
                    , position, curPage, subView);
        }

        return curPage;
    }

    private void doRecycleByPageSelect(int position) {
        // The default is 1 when the flag is unset. Outside env-setting builds the pass runs only
        // for flag values 1 or 2. In env-setting builds it runs whatever the flag holds.
        int switchFlag = SettingFlags.getIntValue(PAGEVIEW_RECOVERY_OPT3_FLAG, 1);
        if ((!SystemUtils.isShowEnvSetting())
            && switchFlag != 1 && switchFlag != 2) {
            return;
        }
        View curPage = getCurrentView(position);
        if (SystemUtils.isShowEnvSetting()) MLog.info("ViewPagerFixed", "onPageSelected:%d, view:%s", position, curPage);

        if (getCloseRecoveryBySelectFlag()) {
            return;
        } else if (curPage != null) {
            // Every child except the current page is marked with select=false, which sets
            // forceNotRecoverWhenWindowVisible(true) on its RecycleImageViews. The current page is
            // marked last with select=true, which clears that flag.
            ArrayList<View> needMarkNotSelectViews = new ArrayList<>();
            View subView = null;
            for (int i = 0; i < getChildCount(); i++) {
                subView = getChildAt(i);
                if (curPage != subView) {
                    needMarkNotSelectViews.add(subView);
                }
            }
            if (needMarkNotSelectViews.size() > 0) {
                for (View item : needMarkNotSelectViews) {
                    markNotSelect(item, false);
                }
            }
            markNotSelect(curPage, true);
        } else {
            // When the shown page is unknown, every child is handled as selected, so no page's
            // images are left flagged.
            ArrayList<View> needMarkNotSelectViews = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                needMarkNotSelectViews.add(getChildAt(i));
            }
            if (needMarkNotSelectViews.size() > 0) {
                for (View item : needMarkNotSelectViews) {
                    markNotSelect(item, true);
                }
            }
            if (SystemUtils.isShowEnvSetting()) MLog.info("ViewPagerFixed", "onPageSelected, but get curpage failed!");
        }
    }

    /**
     * Works depth-first. Inside a ViewGroup, each direct RecycleImageView child gets
     * forceNotRecoverWhenWindowVisible(!select), and any other child is recursed into. With
     * select=false, "ViewPageRecycle" is reported once for each group that has at least one direct
     * RecycleImageView child, and again when the view passed in is itself a RecycleImageView.
     * Views that are neither are ignored.
     */
    private void markNotSelect(View view, boolean select) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            View child;
            boolean find = false;
            int childSize = viewGroup.getChildCount();
            if (childSize > 0) {
                for (int i = 0; i < childSize; i++) {
                    child = viewGroup.getChildAt(i);
                    if (child instanceof RecycleImageView) {
                        ((RecycleImageView) child).forceNotRecoverWhenWindowVisible(!select);
                        find = true;
                    } else {
                        markNotSelect(child, select);
                    }
                }
            }
            if (find && !select) {
                FunctionReporter.statFunctionWorked("ViewPageRecycle");
            }
            return;
        }
        if (view instanceof RecycleImageView) {
            if (!select) {
                FunctionReporter.statFunctionWorked("ViewPageRecycle");
            }
            ((RecycleImageView) view).forceNotRecoverWhenWindowVisible(!select);
            return;
        }
    }

    /**
     * Static, so it is shared by every instance and held for the life of the class. Setting it
     * replaces the previous listener, and null turns forwarding off.
     */
    private static MyGLobalOnPageChangeListener sGlobalOnPageChangeListener;

    public static void setGlobalOnPageChangeListener(MyGLobalOnPageChangeListener globalOnPageChangeListener) {
        sGlobalOnPageChangeListener = globalOnPageChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from ViewPager's touch handling is printed and the event is
        // reported as unhandled rather than passed on.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Same handling as onTouchEvent, applied to interception: the exception is printed and
            // the event is not intercepted.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 去掉背景引用
     */
    public void setBackgroundToNull() {
        // Goes to super directly so the view drops its reference to the background drawable.
        super.setBackgroundDrawable(null);
    }

    public Drawable getBackgroundInner() {
        return super.getBackground();
    }


    /**
     *  获取ViewPager是否attach window的状态
     * @return
     */
    public boolean isAttachToWindow() {
        return mIsAttachToWindow;
    }
    
    /**
     * Set true before super.onAttachedToWindow and false before super.onDetachedFromWindow. The
     * posted idle check reads it so a detached pager is never walked.
     */
    private boolean mIsAttachToWindow;
    
    /**
     * 是否不可见
     * @return
     */
    @Override
    public boolean isWindowInVisible() {
        return mCallbackHandler.isWindowInVisible();
    }
    
    /**
     * 可见
     */
    @Override
    public void onWindowRealVisible() {
        // RecycleUtils is told first, then the handler notifies the registered listeners.
        RecycleUtils.onWindowShown(this);
        mCallbackHandler.onWindowRealVisible(this);
    }
    
    /**
     * 不可见
     */
    @Override
    public void onWindowInvisible() {
        // Same order as onWindowRealVisible: RecycleUtils first, then the listeners.
        RecycleUtils.onWindowHidden(this);
        mCallbackHandler.onWindowInvisible(this);
    }
    
    /**
     * Holds the window-visibility state that isWindowInVisible reports and the
     * IRecycleViewCallback listeners.
     */
    private YYRecycleViewCallbackHandler mCallbackHandler = new YYRecycleViewCallbackHandler();

    @Override
    public void addListener(IRecycleViewCallback lis) {
        mCallbackHandler.addListener(lis);
    }
    
    @Override
    public void removeListener(IRecycleViewCallback lis) {
        mCallbackHandler.removeListener(lis);
    }


    /**
     * 是否关闭自动回收Drawable
     *
     * @return
     */
    @Override
    public boolean closeAutoRecycleDrawables() {
        // Returns false, so automatic drawable recycling stays on for this view.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is set before super runs, so anything that runs during attachment already sees
        // the pager as attached.
        mIsAttachToWindow = true;
        super.onAttachedToWindow();
        mCallbackHandler.onAttachedToWindow(this);
        
    }

    
    @Override
    protected void onDetachedFromWindow() {
        mIsAttachToWindow = false;
        super.onDetachedFromWindow();
        mCallbackHandler.onDettachedFromWindow(this);
    }

    private static int sIndex = 1;
    static {
        if (SystemUtils.isShowEnvSetting()) {
        }
    }
}
