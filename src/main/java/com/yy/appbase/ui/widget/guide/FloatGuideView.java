/*
 * Dims the whole area of this full-screen frame with half-transparent black, except for a
 * rectangle around a target view, and lays an SVGA animation over that hole. startGuide measures
 * the target's window position relative to this view and keeps the padded rectangle in mAnimRect.
 * It then shows the view at full alpha and posts a runnable that sizes and places the SVGA, while
 * dispatchDraw paints the dim layer around mAnimRect. A tap outside the hole, a tap on the SVGA, a
 * ten-second timer or the target detaching calls hideGuide, which fades alpha to 0 over 200 ms.
 * isShowing and isEndSuccess, shared by show, hide and the fade's end callback, decide whether the
 * view is then hidden, removed or kept.
 */
package com.yy.appbase.ui.widget.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.appbase.safelivedata.SafeLiveData;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.svga.SvgaLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class FloatGuideView extends YYFrameLayout implements View.OnClickListener {

    private static final String TAG = "FTHomePage.HomeGameGuideView";
    /**
     * Set once clipPath with XOR throws on the pre-19 drawing path; after that dispatchDraw skips
     * the dim layer for good.
     */
    private boolean mClipPathExceptionHappened = false;


    private static final String SVGA_URL = "home_game_guide_b.svga";
    private SVGAImageView mGuideSvga;
    private IFloatGuideCallback mCallback;
    private Paint mPaint;
    private Path mCardPath;
    private Path mBgPath;
    /**
     * Hole rectangle in this view's coordinates, padded by 10dp on each side of the target's
     * content area; while it is null dispatchDraw draws no dim layer.
     */
    private RectF mAnimRect;
    private Runnable mShowRunnable;

    /**
     * True from startGuide and false at the end of hideGuide; the fade's end callback reads it to
     * learn whether the guide was shown again during the fade.
     */
    private final SafeLiveData<Boolean> isShowing = new SafeLiveData<>();
    private WeakReference<View> mHighLightViewRef;
    private View.OnAttachStateChangeListener mHighLightViewAttachStateChangeListener;
    /**
     * True for a final hide (a tap or the timeout), false when the target detached; a final hide
     * removes this view and stops reattach repairs.
     */
    private boolean isEndSuccess = false;
    private ObjectAnimator hideAnimator;

    /**
     * Counts repair runs triggered by the target reattaching; the attach handler stops at 4, and
     * nothing in this class resets it.
     */
    private int fixCount = 0;
    private Runnable fixGuideCallback;

    public FloatGuideView(Context context) {
        super(context);
        createView(context);
    }


    public FloatGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public FloatGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView(context);
    }

    private void createView(Context context) {
        // Below API 19 Path.op is unavailable, so dispatchDraw falls back to clipPath, and this
        // view draws in software.
        if (Build.VERSION.SDK_INT < 19) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Width and height are forced to MATCH_PARENT so the dim layer covers the whole parent;
        // listening to its own clicks turns any tap outside the SVGA into an outside click.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        setOnClickListener(this);
    }

    public void setFixGuideCallback(Runnable fixGuideCallback) {
        this.fixGuideCallback = fixGuideCallback;
    }

    @Override
    public void onClick(View v) {
        // Both branches end the guide finally and clear the guide flag through the callback before
        // reporting which area was tapped.
        if (v == this) {
            hideGuide(true);
            if (mCallback != null) {
                mCallback.setGuide(false);
                mCallback.onOutSideClick();
            }
        } else if (v == mGuideSvga) {
            hideGuide(true);
            if (mCallback != null) {
                mCallback.setGuide(false);
                mCallback.onCardClick();
            }
        }
    }

    public void setCallback(IFloatGuideCallback callback) {
        this.mCallback = callback;
    }

    public void startGuide(final View highLightView) {
        // A target that is partly clipped on screen gets no guide; a listener left on an earlier
        // target is removed before a new one is registered.
        if (isCover(highLightView)) {
            MLog.info(TAG, "startGuide highLightView isCover return");
            return;
        }
        //移除监听
        removeAttachStateListener();

        mHighLightViewRef = new WeakReference<>(highLightView);
        mHighLightViewAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MLog.info(TAG, "onViewAttachedToWindow %s,isEndSuccess %s", v.hashCode(), isEndSuccess);
                // After a non-final hide, each reattach of the target posts one run of
                // fixGuideCallback to the main thread, at most four in all.
                if (isEndSuccess || fixCount >= 4) {
                    return;
                }
                fixCount++;
                YYTaskExecutor.postToMainThread(() -> {
                    MLog.warn(TAG, "onViewAttachedToWindow 尝试修复引导, %s", highLightView.hashCode());
                    if (fixGuideCallback != null) {
                        fixGuideCallback.run();
                    }
                });

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only a detach of the current target while the guide has not ended finally fades
                // it out, keeping the view for a later repair.
                if (v == mHighLightViewRef.get()) {
                    MLog.info(TAG, "onViewDetachedFromWindow %s, isEndSuccess %s", v.hashCode(), isEndSuccess);
                    if (!isEndSuccess) {
                        hideGuide(false);
                    }
                }
            }
        };
        highLightView.addOnAttachStateChangeListener(mHighLightViewAttachStateChangeListener);

        int space = ResolutionUtils.dip2Px(10f);
        int[] location = new int[2];
        highLightView.getLocationInWindow(location);

        int[] myLocation = new int[2];
        getLocationInWindow(myLocation);
        MLog.info(TAG, "startGuide location highLightView: %s, guide view: %s, space: %s", Arrays.toString(location), Arrays.toString(myLocation), space);

        // Example: target at window x=100, this view at x=0, 10dp=30px, paddingLeft 6 gives
        // left=100-0-30+6=76; a width of 200 with paddings 6+6 gives 200-12+60=248. Clamping at 0
        // does not shrink width or height, so a clamped hole reaches further right or down.
        int left = Math.max(0, location[0] - myLocation[0] - space + highLightView.getPaddingLeft());
        int top = Math.max(0, location[1] - myLocation[1] - space + highLightView.getPaddingTop());
        int width = highLightView.getWidth() - highLightView.getPaddingLeft() - highLightView.getPaddingRight() + 2 * space;
        int height = highLightView.getHeight() - highLightView.getPaddingTop() - highLightView.getPaddingBottom() + 2 * space;

        RectF tempRect = new RectF(left, top, left + width, top + height);
        // Returns early only when the rectangle is unchanged, the view is visible and isShowing is
        // true, so repeated calls for a still target neither relayout the SVGA nor restart the
        // timer.
        if (tempRect.equals(mAnimRect)) {
            if (getVisibility() == View.VISIBLE) {
                if (Boolean.TRUE.equals(isShowing.getValue())) {
                    MLog.info(TAG, "startGuide animRect 没变化，不刷新");
                    return;
                }
            }
        }

        mAnimRect = tempRect;

        MLog.info(TAG, "startGuide animRect: %s, %s", highLightView.hashCode(), mAnimRect);

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // Alpha 0x80 of 0xFF makes the dim layer about half transparent black.
            mPaint.setColor(Color.argb(0x80, 0x00, 0x00, 0x00));
            mPaint.setStyle(Paint.Style.FILL);
        }

        if (mCardPath == null) {
            mCardPath = new Path();
        }

        if (mBgPath == null) {
            mBgPath = new Path();
        }

        // A running fade-out from an earlier hide is stopped so it cannot drive alpha back to 0
        // after the view is shown again; showing is set first, so its end callback keeps the view.
        isShowing.setValue(true);
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        // A view left at alpha 0 or GONE by an earlier hide becomes visible at full alpha again.
        setAlpha(1f);
        setVisibility(VISIBLE);

        // Created once, it reads mAnimRect when it runs, so it always places the SVGA at the
        // newest rectangle; removing before posting keeps only one placement pending.
        if (mShowRunnable == null) {
            mShowRunnable = new Runnable() {
                @Override
                public void run() {
                    // The svga lies over the hole and takes the taps on the card.
                    if (mGuideSvga == null) {
                        mGuideSvga = new SVGAImageView(getContext());
                        mGuideSvga.setOnClickListener(FloatGuideView.this);
                        addView(mGuideSvga);
                        SvgaLoader.load(mGuideSvga, SVGA_URL, true);
                    }
                    // The SVGA gets exactly the hole's size, with its margins set to the hole's
                    // top-left corner.
                    LayoutParams lp = new LayoutParams((int) mAnimRect.width(), (int) mAnimRect.height());
                    lp.leftMargin = (int) mAnimRect.left;
                    lp.topMargin = (int) mAnimRect.top;
                    mGuideSvga.setLayoutParams(lp);
                }
            };
        }
        removeCallbacks(mShowRunnable);
        post(mShowRunnable);
        // Restarts the ten-second timeout, since the view is visible by now.
        checkHide();
        isShowing.setValue(true);
    }

    /**
     * 判断view是否被截断
     */
    private boolean isCover(View view) {
        // Returns true when the visible on-screen part is narrower or shorter than the measured
        // size; a view with no visible part, or a thrown exception, counts as not covered.
        try {
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) return false;
            return rect.width() < view.getMeasuredWidth()
                    || rect.height() < view.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void checkHide() {
        // The pending timeout is removed before posting, so at most one is queued.
        if (getVisibility() == VISIBLE) {
            YYTaskExecutor.removeTask(mHideGuide);
            YYTaskExecutor.postToMainThread(mHideGuide, 10 * 1000L);
        }
    }

    private Runnable mHideGuide = new Runnable() {
        @Override
        public void run() {
            hideGuide(true);
        }
    };

    public void hideGuide(boolean isEndSuccess) {
        MLog.info(TAG, "hideGuide isEndSuccess %s", isEndSuccess);
        // The timeout is dropped first, so a manual hide is not followed by a second one; a final
        // hide also drops the attach listener so later reattaches trigger no repair.
        YYTaskExecutor.removeTask(mHideGuide);
        this.isEndSuccess = isEndSuccess;
        if (isEndSuccess) {
            removeAttachStateListener();
        }
        // Cancelling runs the old animator's end callback at once, which acts on the isShowing
        // value at that moment.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        hideAnimator.setDuration(200);
        hideAnimator.start();
        // The end callback runs at least 200 ms later, after isShowing was set false below, unless
        // startGuide cancels the fade first.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When nothing showed the guide again during the fade, the view goes GONE; a final
                // hide also posts its removal to the parent and reports onGuideHide.
                if (Boolean.FALSE.equals(isShowing.getValue())) {
                    MLog.info(TAG, "hideGuide onAnimationEnd isEndSuccess: " + FloatGuideView.this.isEndSuccess);
                    setVisibility(GONE);
                    if (FloatGuideView.this.isEndSuccess) {
                        //移除自身
                        if (getParent() instanceof ViewGroup) {
                            ViewGroup parent = ((ViewGroup) getParent());
                            parent.post(() -> {
                                parent.removeView(FloatGuideView.this);
                            });
                        }

                        if (mCallback != null) {
                            mCallback.onGuideHide();
                        }
                    }
                } else {
                    // A new startGuide happened during the fade, so the faded alpha is undone.
                    setAlpha(1f);
                }
                // Cleared so later shows and hides don't cancel a finished animator.
                hideAnimator = null;
            }
        });
        isShowing.setValue(false);
    }

    private void removeAttachStateListener() {
        //移除监听
        if (mHighLightViewRef != null && mHighLightViewRef.get() != null && mHighLightViewAttachStateChangeListener != null) {
            mHighLightViewRef.get().removeOnAttachStateChangeListener(mHighLightViewAttachStateChangeListener);
            mHighLightViewAttachStateChangeListener = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each frame rebuilds a full-size rectangle and the hole; REVERSE_DIFFERENCE leaves the
        // full area minus the hole, so the dim paint covers everything but the target.
        if (mPaint != null && mAnimRect != null) {
            mCardPath.rewind();
            mBgPath.rewind();
            mBgPath.addRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Path.Direction.CW);
            mCardPath.addRect(mAnimRect, Path.Direction.CW);
            if (Build.VERSION.SDK_INT >= 19) {
                mCardPath.op(mBgPath, Path.Op.REVERSE_DIFFERENCE);
                canvas.drawPath(mCardPath, mPaint);
            } else {
                if (!mClipPathExceptionHappened) {
                    try {
                        canvas.save();
                        // XOR against the canvas clip gives the same area outside the hole on
                        // older devices.
                        canvas.clipPath(mCardPath, Region.Op.XOR);
                        canvas.drawPaint(mPaint);
                        canvas.restore();
                    } catch (UnsupportedOperationException e) {
                        MLog.error("HomeGameGuideView", e);
                        mClipPathExceptionHappened = true;
                    }
                }
            }
        }
        // Children such as the SVGA are drawn after the dim layer, so they lie above it.
        super.dispatchDraw(canvas);
    }

}
