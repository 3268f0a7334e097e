/*
 * Displays a loading page inflated from a layout resource, made of a progress bar, an icon, a text
 * line and an SVGA animation. The animation is loaded through DyResLoader when a DResource is
 * given, or through SvgaLoader by name or URL otherwise. It runs only when three things are true:
 * the animation has loaded, its view is attached and this layout is visible. The load callback,
 * the attach listener and onVisibilityChanged share mSvgaAttached and needAttachStart, so
 * whichever of these events comes last starts the animation. The page consumes every touch, so
 * content underneath cannot be tapped while it shows.
 */
package com.yy.appbase.ui.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.appbase.R;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;

public class LoadingStatusLayout extends YYFrameLayout{
    private ProgressBar mProgressBar;
    private YYImageView mLoadingIcon;
    private YYTextView mLoadingText;
    private SVGAImageView mSvgaLoading;
    /**
     * Mirrors whether the SVGA child view is attached to a window; it is updated by the attach
     * listener.
     */
    private boolean mSvgaAttached = false;
    private YYRelativeLayout mRootContainer;
    private YYRelativeLayout mLoadingContainer;
    /**
     * Animation used when no URL or resource is supplied.
     */
    private static final String DEFAULT_SVGA = "loading.svga";
    private String mSvgaUrl = DEFAULT_SVGA;
    private DResource mSvgaResource = null;
    /**
     * A width or height of 0 keeps the size set in the XML layout.
     */
    private int mSvgaWidth = 0;
    private int mSvgaHeight = 0;
    /**
     * A start request deferred until the SVGA view is next attached.
     */
    private boolean needAttachStart = false;

    public LoadingStatusLayout(Context context) {
        super(context);
        createView(context);
    }

    public LoadingStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public LoadingStatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView(context);
    }

    public LoadingStatusLayout(Context context, String svgaUrl,int svgaWidth,int svgaHeight) {
        super(context);
        // The fields are set before createView because createView reads them to choose the size
        // and the animation source.
        mSvgaUrl = svgaUrl;
        mSvgaWidth = svgaWidth;
        mSvgaHeight = svgaHeight;
        createView(context);
    }

    public LoadingStatusLayout(Context context, DResource svgaID,int svgaWidth,int svgaHeight) {
        super(context);
        mSvgaResource = svgaID;
        mSvgaWidth = svgaWidth;
        mSvgaHeight = svgaHeight;
        createView(context);
    }

    /**
     * Consuming every touch stops taps from reaching the views underneath while loading is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // When visible and attached, start now; when visible but not attached, defer the start to
        // the attach listener. Any other visibility stops the animation.
        if (visibility == VISIBLE) {
            if (mSvgaLoading != null){
                if (mSvgaAttached) {
                    mSvgaLoading.startAnimation();
                } else {
                    needAttachStart = true;
                }
            }
        } else {
            if (mSvgaLoading != null) {
                mSvgaLoading.stopAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void createView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_status,this);
        mProgressBar = findViewById(R.id.loading_progress);
        mLoadingIcon = findViewById(R.id.loading_icon);
        mLoadingText = findViewById(R.id.loading_text);
        mSvgaLoading = findViewById(R.id.svga_loading);
        mRootContainer = findViewById(R.id.loadingFragment);
        mLoadingContainer = findViewById(R.id.loading_container);
        // The size is applied only when both values are positive; for example, a width of 0 keeps
        // the XML size. The cast requires the SVGA view's parent in the layout to be a
        // RelativeLayout.
        if(mSvgaWidth>0&&mSvgaHeight>0){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSvgaLoading.getLayoutParams();
            lp.width = mSvgaWidth;
            lp.height = mSvgaHeight;
            mSvgaLoading.setLayoutParams(lp);
        }
        ISvgaLoadCallback callback = new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                // If the animation finishes loading while detached or hidden, it is marked for a
                // deferred start unless it is already animating.
                if (mSvgaLoading != null && mSvgaAttached && getVisibility() == VISIBLE) {
                    mSvgaLoading.startAnimation();
                } else if(mSvgaLoading != null && !mSvgaLoading.isAnimating() ) {
                    needAttachStart = true;
                }
            }
            @Override
            public void onFailed(Exception e) {

            }
        };
        // A DResource takes priority over the URL.
        if (mSvgaResource != null) {
            DyResLoader.INSTANCE.loadSvga(mSvgaLoading, mSvgaResource, callback);
        } else {
            SvgaLoader.load(mSvgaLoading, mSvgaUrl, callback);
        }
        mSvgaLoading.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mSvgaAttached = true;
                // Starts only if a start was requested earlier, for example when loading finished
                // while detached, and the page is visible.
                if (mSvgaLoading != null && !mSvgaLoading.isAnimating() && needAttachStart && getVisibility() == VISIBLE) {
                    needAttachStart = false;
                    mSvgaLoading.startAnimation();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching stops the animation and drops any pending start.
                mSvgaAttached = false;
                if (mSvgaLoading != null){
                    mSvgaLoading.stopAnimation();
                    needAttachStart = false;
                }
            }
        });

    }

    public void setLoadingIconShow(boolean isShow){
        if(mLoadingIcon != null){
            mLoadingIcon.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Null text leaves both the text and its visibility unchanged.
     */
    public void setLoadingText(String text, boolean isShow){
        if(mLoadingText != null && text != null){
            mLoadingText.setVisibility(isShow ? VISIBLE : GONE);
            mLoadingText.setText(text);
        }
    }

    public void setLoadingProShow(boolean isShow){
        if (mProgressBar != null){
            mProgressBar.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Width and height are in dp and are converted to pixels. The params are changed in place
     * without setLayoutParams, so the new size appears the next time the view is laid out.
     */
    public void setSize(int width, int height){

        ViewGroup.LayoutParams params = mSvgaLoading.getLayoutParams();

        params.width = ResolutionUtils.dip2Px(width);
        params.height = ResolutionUtils.dip2Px(height);
    }

    /**
     * Centers the loading content in the root container and clears any earlier top margin; the
     * params are changed in place.
     */
    public void setLoadingCenter(){
        mRootContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLoadingContainer.getLayoutParams();
        lp.topMargin = 0;
    }

    /**
     * Pins the content to the top, with the given margin applied as the container's top margin.
     */
    public void setLoadingTopMargin(int topMargin){
        mRootContainer.setGravity(Gravity.TOP);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLoadingContainer.getLayoutParams();
        lp.topMargin = topMargin;
    }
}
