/*
 * Shows a round avatar in a centred container, with an optional animated SVGA frame over it that
 * is loaded from a URL. The constructor reads the styled attributes, inflates the layout, places a
 * CircleImageView inside the container and then sizes both views. Sizing depends on the frame's
 * visibility and on mIsMaxSize, mScale and useParentSize; when a frame is shown the views keep a
 * 220:170 frame-to-avatar ratio. The setHeadFrame variants hop to the main thread and start the
 * SVGA load; on success they drop the avatar border, resize and animate, and on failure or an
 * empty URL they restore the border and hide the frame.
 */
package com.yy.appbase.ui.widget.headframe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.appbase.R;
import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;

public class HeadFrameImageView extends YYFrameLayout {
    public static final int DEFAULT_BORDER_WIDTH = 0;
    public static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    /**
     * The frame-to-avatar ratio used by fillLayoutParams: a 170 px avatar gets a 220 px frame.
     */
    public static final int DEFAULT_FRAME_WIDTH_WIDTH_HEIGHT = 220;
    /**
     * Also the pixel default for the base side when the layout attribute is absent; it is raw px,
     * not dp.
     */
    public static final int DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT = 170;
    private Context mContext;
    private boolean useParentSize = false;
    /**
     * svga头像框
     */
    private StepSvgaImageView mFrame;
    /**
     * 头像
     */
    private CircleImageView mHeadImage;
    /**
     * 最外围布局
     */
    private FrameLayout mFlContainer;
    public int mBorderColor = DEFAULT_BORDER_COLOR;
    public int mBorderWidth = DEFAULT_BORDER_WIDTH;
    /**
     * Zero means no scale. The constructor and onMeasure use it to choose between plain sizing and
     * scaled sizing.
     */
    private float mScale = 0;
    /**
     * The base side length in px, shared by all sizing methods. It means the avatar side, or the
     * frame side when mIsMaxSize is set.
     */
    public int mCircleImageViewWidthHegiht;
    /**
     * 设置固定的头像宽高
     */
    public int mCircleImageViewFixWidthHeight;
    /**
     * When true, the base side is the frame's size and the avatar shrinks to 170/220 of it;
     * otherwise the frame grows from the avatar.
     */
    public boolean mIsMaxSize;
    /**
     * 用户uid
     */
    private long mUid = 0;

    /**
     * The visibility applied to the frame when there is no frame to show. It decides which branch
     * resetImageLayoutParams takes, because only GONE counts as frameless there.
     */
    private int mFrameGoneOrInvisible = GONE;

    /**
     * 分享退场View
     */
    private View mLeaveView;

    public HeadFrameImageView(Context context) {
        this(context, null);
    }

    public HeadFrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttrs(attrs, defStyle);
        initLayout();
        // Sizing needs mFrame and mFlContainer, so it must run after initLayout and after
        // initAttrs has filled in the sizes.
        if (mScale == 0) {
            resetImageLayoutParams();
        } else {
            resetImageLayoutParamsWithScale(mScale);
        }
    }

    public void initLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_head_frame_imageview, this, true);
        mFrame = findViewById(R.id.riv_frame);
        if (mFrame != null) {
            mFrame.setVisibility(mFrameGoneOrInvisible);
        }
        mFlContainer = findViewById(R.id.fl_container);
        // The avatar is created in code, not inflated, and fills the container, so the container's
        // size is the avatar's size.
        mHeadImage = new CircleImageView(getContext());
        mHeadImage.setBorderColor(mBorderColor);
        mHeadImage.setBorderWidth(mBorderWidth);
        addViewFrameInside(mHeadImage);
    }

    public void initAttrs(AttributeSet attrs, int defStyle) {
        // The TypedArray has to be recycled once every value is read, which is done below.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.HeadFrameImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.HeadFrameImageView_circleimageview_border_width, DEFAULT_BORDER_WIDTH);
        mCircleImageViewWidthHegiht = a.getDimensionPixelSize(R.styleable.HeadFrameImageView_circleimageview_layout_width_height, DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT);
        mCircleImageViewFixWidthHeight = a.getDimensionPixelSize(R.styleable.HeadFrameImageView_circleimageview_fix_width_height,-1);
        mBorderColor = a.getColor(R.styleable.HeadFrameImageView_circleimageview_border_color, DEFAULT_BORDER_COLOR);
        mIsMaxSize = a.getBoolean(R.styleable.HeadFrameImageView_is_max_size, false);
        useParentSize = a.getBoolean(R.styleable.HeadFrameImageView_use_parent_size, false);
        mScale = a.getFloat(R.styleable.HeadFrameImageView_scale,0);

        a.recycle();
    }

    /**
     * Unlike the single-argument form, this also pushes the new border width to the avatar before
     * resizing.
     */
    public void setFrameWidthAndHeight(int widthAndHeight, int borderWidth){
        mBorderWidth = borderWidth;
        mHeadImage.setBorderWidth(mBorderWidth);
        mCircleImageViewWidthHegiht = widthAndHeight;
        resetImageLayoutParams();
        invalidate();
    }

    public void setFrameWidthAndHeight(int widthAndHeight){
        mCircleImageViewWidthHegiht = widthAndHeight;
        resetImageLayoutParams();
        invalidate();
    }

    /**
     * Only GONE is treated as frameless: a frame that is INVISIBLE still gets the frame-ratio
     * sizing from fillLayoutParams. The fixed size wins over the base size when it is positive.
     */
    public void resetImageLayoutParams() {

        //最外层包装盒
        if (mFrame.getVisibility() == View.GONE) {
            ViewGroup.LayoutParams civLayoutParams = mFlContainer.getLayoutParams();
            if(mCircleImageViewFixWidthHeight > 0) {
                civLayoutParams.width = mCircleImageViewFixWidthHeight;
                civLayoutParams.height = mCircleImageViewFixWidthHeight;
            }else {
                civLayoutParams.width = mCircleImageViewWidthHegiht;
                civLayoutParams.height = mCircleImageViewWidthHegiht;
            }
            mFlContainer.setLayoutParams(civLayoutParams);
        } else {
            fillLayoutParams();
        }
    }

    /**
     * The frame gets the base size and is made INVISIBLE, while the avatar container is the base
     * times the scale. For example, base 200 and scale 0.8 give a 200 px frame and a 160 px
     * avatar. Because the frame ends up INVISIBLE rather than GONE, later plain resets take the
     * frame-ratio branch.
     */
    public void resetImageLayoutParamsWithScale(float scale) {
        ViewGroup.LayoutParams frameLayoutParams = mFrame.getLayoutParams();
        frameLayoutParams.width = mCircleImageViewWidthHegiht;
        frameLayoutParams.height = mCircleImageViewWidthHegiht;
        mFrame.setLayoutParams(frameLayoutParams);
        mFrame.setVisibility(View.INVISIBLE);
        //最外层包装盒
        ViewGroup.LayoutParams civLayoutParams = mFlContainer.getLayoutParams();
        civLayoutParams.width = (int) (mCircleImageViewWidthHegiht * scale);
        civLayoutParams.height = (int) (mCircleImageViewWidthHegiht * scale);
        mFlContainer.setLayoutParams(civLayoutParams);
    }

    /**
     * Same sizing as resetImageLayoutParamsWithScale but leaves the frame's visibility untouched;
     * onMeasure uses it so that measuring does not hide a loaded frame.
     */
    public void resetImageLayoutParams(float scale) {


        ViewGroup.LayoutParams frameLayoutParams = mFrame.getLayoutParams();
        frameLayoutParams.width = mCircleImageViewWidthHegiht;
        frameLayoutParams.height = mCircleImageViewWidthHegiht;
        mFrame.setLayoutParams(frameLayoutParams);

        //最外层包装盒
        ViewGroup.LayoutParams civLayoutParams = mFlContainer.getLayoutParams();
        civLayoutParams.width = (int) (mCircleImageViewWidthHegiht * scale);
        civLayoutParams.height = (int) (mCircleImageViewWidthHegiht * scale);
        mFlContainer.setLayoutParams(civLayoutParams);
    }

    /**
     * Multiplication comes before division so integer math keeps precision. When not max size,
     * base 100 gives a 100 px avatar and a 100*220/170 = 129 px frame. In max size, base 100 gives
     * a 100 px frame and a 100*170/220 = 77 px avatar.
     */
    private void fillLayoutParams() {
        if (!mIsMaxSize) {
            ViewGroup.LayoutParams civLayoutParams = mFlContainer.getLayoutParams();
            civLayoutParams.width = mCircleImageViewWidthHegiht;
            civLayoutParams.height = mCircleImageViewWidthHegiht;
            mFlContainer.setLayoutParams(civLayoutParams);

            ViewGroup.LayoutParams frameLayoutParams = mFrame.getLayoutParams();
            frameLayoutParams.width = mCircleImageViewWidthHegiht * DEFAULT_FRAME_WIDTH_WIDTH_HEIGHT / DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT;
            frameLayoutParams.height = mCircleImageViewWidthHegiht * DEFAULT_FRAME_WIDTH_WIDTH_HEIGHT / DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT;
            mFrame.setLayoutParams(frameLayoutParams);
        } else {
            ViewGroup.LayoutParams frameLayoutParams = mFrame.getLayoutParams();
            frameLayoutParams.width = mCircleImageViewWidthHegiht;
            frameLayoutParams.height = mCircleImageViewWidthHegiht;
            mFrame.setLayoutParams(frameLayoutParams);

            ViewGroup.LayoutParams civLayoutParams = mFlContainer.getLayoutParams();
            civLayoutParams.width = mCircleImageViewWidthHegiht * DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT / DEFAULT_FRAME_WIDTH_WIDTH_HEIGHT;
            civLayoutParams.height = mCircleImageViewWidthHegiht * DEFAULT_CIRCLEIMAGEVIEW_WIDTH_HEIGHT / DEFAULT_FRAME_WIDTH_WIDTH_HEIGHT;
            mFlContainer.setLayoutParams(civLayoutParams);
        }
    }

    public CircleImageView getCircleImageView() {
        return mHeadImage;
    }

    // 是否显示头像框
    public boolean hasHeadFrameShow() {
        if (mFrame == null) {
            return false;
        }
        if (mFrame.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the listener form with no listener, so the plain (non-scaled) sizing path is
     * used.
     */
    public void setHeadFrame(String headFrameUrl){
        setHeadFrame(headFrameUrl, null);
    }

    public StepSvgaImageView getFrameSvga() {
        return mFrame;
    }

    /**
     * 设置头像框
     *
     * @param headFrameUrl 头像框地址
     * @param scale 头像框使用比例
     */
    public void setHeadFrame(final String headFrameUrl, final float scale) {
        if(RuntimeContext.sIsDebuggable){
            FeatureLog.i("FTHeadFrame", "setHeadFrame:%s", headFrameUrl);
        }
        String frameUrl = headFrameUrl;
        if (!FP.empty(frameUrl) && YYImageUtils.canAppendResize(frameUrl)) {
            frameUrl += YYImageUtils.getThumbSmall();
        }

        String finalHeadFrameUrl = frameUrl;
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(finalHeadFrameUrl)) {
                    mHeadImage.setBorderWidth(mBorderWidth);
                    mFrame.setImageDrawable(null);
                    resetImageLayoutParamsWithScale(scale);
                } else {
                    mFrame.setVisibility(View.VISIBLE);
                    SvgaLoader.load(mFrame, finalHeadFrameUrl, new ISvgaLoadCallback() {
                        @Override
                        public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                            mFrame.setVisibility(View.VISIBLE);
                            // The frame is drawn over the avatar's edge, so the border is switched
                            // off while a frame is shown.
                            mHeadImage.setBorderWidth(0);
                            // The tag holds the final URL, including any appended suffix.
                            mFrame.setTag(finalHeadFrameUrl);
                            // Plain sizing is used here, not the scale passed in, so a loaded
                            // frame gets the frame-ratio layout.
                            resetImageLayoutParams();
                            mFrame.startAnimation();
                            if(null != svgaVideoEntity){
                                SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                                mFrame.setSVGADrawable(svgaDrawable);
                            }else {
                                mFrame.setSVGADrawable(null);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            MLog.error("HeadFrameImageView load svga failed:%s", e.toString());
                            // resetImageLayoutParamsWithScale runs after this and sets the frame
                            // INVISIBLE, so the stored GONE/INVISIBLE choice does not last on this
                            // path.
                            mFrame.setVisibility(mFrameGoneOrInvisible);
                            mHeadImage.setBorderWidth(mBorderWidth);
                            resetImageLayoutParamsWithScale(scale);
                            mFrame.stopAnimation();
                        }
                    });
                }
            }
        };
        // Views may only be touched on the main thread; off it, the work is posted and runs later.
        if (YYTaskExecutor.isMainThread()) {
            command.run();
        } else {
            YYTaskExecutor.postToMainThread(command);
        }
    }

    /**
     * Takes effect at the next empty URL or failed load. Passing GONE or INVISIBLE also changes
     * the sizing branch in resetImageLayoutParams.
     */
    public void setFrameGoneOrInvisible(int goneOrInvisible){
        mFrameGoneOrInvisible = goneOrInvisible;
    }

    /**
     * 设置头像框
     *
     * @param headFrameUrl 头像框地址
     */
    public void setHeadFrame(final String headFrameUrl, final ImageLoader.ImageLoadListener listener) {
        String frameUrl = headFrameUrl;
        if (!FP.empty(frameUrl) && YYImageUtils.canAppendResize(frameUrl)) {
            frameUrl += YYImageUtils.getThumbSmall();
        }

        String finalHeadFrameUrl = frameUrl;
        executeOnUi(() -> {
            if (TextUtils.isEmpty(finalHeadFrameUrl)) {
                mFrame.setVisibility(mFrameGoneOrInvisible);
                mHeadImage.setBorderWidth(mBorderWidth);
                resetImageLayoutParams();
                if (null != listener) {
                    listener.onResourceReady(null, false, null);
                }
            } else {
                mFrame.setVisibility(View.VISIBLE);
                // Resizes before the load finishes so the frame has its final box straight away;
                // this is skipped when the base side is zero.
                if (mCircleImageViewWidthHegiht > 0) {
                    resetImageLayoutParams();
                }
                SvgaLoader.load(mFrame, finalHeadFrameUrl, new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                        mFrame.setVisibility(View.VISIBLE);
                        mHeadImage.setBorderWidth(0);
                        resetImageLayoutParams();
                        if (null != listener) {
                            listener.onResourceReady(null, false, null);
                        }
                        // The animation is started before the drawable is assigned from the
                        // entity; a null entity clears the drawable.
                        mFrame.startAnimation();
                        if(null != svgaVideoEntity){
                            SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                            mFrame.setSVGADrawable(svgaDrawable);
                        }else {
                            mFrame.setSVGADrawable(null);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        MLog.error("HeadFrameImageView load svga failed:%s, url:%s", e.toString(), finalHeadFrameUrl);
                        mFrame.setVisibility(mFrameGoneOrInvisible);
                        mHeadImage.setBorderWidth(mBorderWidth);
                        resetImageLayoutParams();
                        if (null != listener) {
                            listener.onLoadFailed(e);
                        }
                        mFrame.stopAnimation();
                    }
                });
            }
        });
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }


    /**
     * Children fill the container and are centred, so every added view shares the avatar's size.
     */
    public void addViewFrameInside(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mFlContainer.addView(view, layoutParams);
    }

    /**
     * 隐藏或显示分享退场
     */
    public void setLeaveViewVisibility(boolean show) {
        if (!show && null == mLeaveView) {
            return;
        }
        if (null == mLeaveView) {
            // Inflated with no root; its layout params come from addViewFrameInside.
            mLeaveView = LayoutInflater.from(getContext()).inflate(R.layout.layout_leave_view, null);
            addViewFrameInside(mLeaveView);
        }
        mLeaveView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is taken from the width spec's size after the parent measures. Because the
        // child layout params change during measure, a further layout pass is requested.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useParentSize) {
            mCircleImageViewWidthHegiht = MeasureSpec.getSize(widthMeasureSpec);    // 宽高相同
            if (mScale == 0) {
                resetImageLayoutParams();
            } else {
                resetImageLayoutParams(mScale);
            }
        }
    }

    public void setMaxSize(boolean isMaxSize) {
        mIsMaxSize = isMaxSize;
    }

    /**
     * onMeasure获取到的尺寸为父元素尺寸
     */
    public void setUseParentSize(boolean useParentSize) {
        this.useParentSize = useParentSize;
    }

    /**
     * Expects a colour resource id, and ignores ids that are zero or negative. The null check
     * covers calls made before initLayout has created the avatar.
     */
    public void setBorderColor(int resource) {
        if (resource <= 0) {
            return;
        }
        mBorderColor = ResourceUtils.getColor(resource);
        if (null != mHeadImage) {
            mHeadImage.setBorderColor(mBorderColor);
        }
    }

    /**
     * The same main-thread dispatch as in the scale variant of setHeadFrame: it runs inline on the
     * main thread and is posted otherwise.
     */
    private void executeOnUi(Runnable runnable) {
        if (YYTaskExecutor.isMainThread()) {
            runnable.run();
        } else {
            YYTaskExecutor.postToMainThread(runnable);
        }
    }

}
