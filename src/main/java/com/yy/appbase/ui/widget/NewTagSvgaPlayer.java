/*
 * Plays an SVGA animation inside a view that is inflated from a ViewStub, and only when the first
 * resolved file path arrives. updateNewTag asks DyResLoader for the resource's local path. On
 * success, startAnimation applies the stored loop count, clear-after-stop flag and fill mode, then
 * hands the path to SvgaLoader. Visibility and RTL mirroring set before inflation are kept in
 * fields, and getSvgaView applies them when it creates the view.
 */
package com.yy.appbase.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.IdRes;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.base.utils.LanguageUtils;
import com.yy.framework.core.ui.svga.SvgaLoader;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.api.IDRCallback;
import com.yy.hiyo.dyres.inner.DResource;

import org.jetbrains.annotations.NotNull;

public class NewTagSvgaPlayer<T>{
    private static final int DEFAULT_LOOP_COUNT = 3;

    @IdRes
    private int mSvgaAnimStubId;
    private View mItemView;

    private SVGAImageView mSVGAImageView;
    private DResource mSvgaFileName;
    /**
     * Defaults to three plays per load.
     */
    private int mLoopCount = DEFAULT_LOOP_COUNT;
    private boolean clearsAfterStop = true;
    private SVGAImageView.FillMode mFillMode;
    private int mVisibility = View.VISIBLE;
    /**
     * Written on every updateNewTag call that has a non-null resource, and checked again when the
     * path lookup returns.
     */
    private boolean mCanPlayAnim = false;
    private boolean isAutoRtlRotate = true;

    public NewTagSvgaPlayer(View itemView, @IdRes int svgaAnimStub, DResource svgaFileName) {
        mItemView = itemView;
        this.mSvgaAnimStubId = svgaAnimStub;
        this.mSvgaFileName = svgaFileName;
    }

    public void setLoopCount(int loopCount) {
        this.mLoopCount = loopCount;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(SVGAImageView.FillMode fillMode) {
        this.mFillMode = fillMode;
    }

    /**
     * True resolves the file path asynchronously and plays on success unless false came since,
     * while a failed lookup does nothing; false stops an already inflated view. A null resource
     * ignores both.
     */
    public void updateNewTag(boolean canPlayAnim) {
        if (mSvgaFileName == null) {
            return;
        }
        mCanPlayAnim = canPlayAnim;
        if (canPlayAnim) {
            DyResLoader.INSTANCE.getResFilePath(mSvgaFileName, new IDRCallback() {
                @Override
                public void onFailed(@NotNull String msg) {
                }

                @Override
                public void onSucceed(@NotNull String filePath) {
                    // A stop requested while the path was looked up wins.
                    if (mCanPlayAnim) {
                        startAnimation(filePath);
                    }
                }
            });
        } else {
            if (mSVGAImageView != null) {
                mSVGAImageView.stopAnimation();
            }
        }
    }

    private void startAnimation(String svgaFileName) {
        if (TextUtils.isEmpty(svgaFileName)) {
            return;
        }

        // Both branches copy the same settings into the view before loading, so setters called
        // between plays take effect on the next play.
        if (mSVGAImageView == null) {
            mSVGAImageView = getSvgaView();
            if (mSVGAImageView != null) {
                mSVGAImageView.setLoops(mLoopCount);
                mSVGAImageView.setClearsAfterStop(clearsAfterStop);
                if (mFillMode != null) {
                    mSVGAImageView.setFillMode(mFillMode);
                }
                SvgaLoader.load(mSVGAImageView, svgaFileName, true);
            }
        } else {
            mSVGAImageView.setClearsAfterStop(clearsAfterStop);
            mSVGAImageView.setLoops(mLoopCount);
            if (mFillMode != null) {
                mSVGAImageView.setFillMode(mFillMode);
            }
            SvgaLoader.load(mSVGAImageView, svgaFileName, true);
        }
    }

    protected SVGAImageView getSvgaView() {
        if (mSVGAImageView == null) {
            // The cached field guards this lookup, because a ViewStub leaves the hierarchy once
            // inflated and a second findViewById would return null.
            ViewStub stub = mItemView.findViewById(mSvgaAnimStubId);
            mSVGAImageView = (SVGAImageView) stub.inflate();

            // Mirroring is decided once, at inflation, so setAutoRtlRotate has to be called before
            // the first play to have any effect.
            if (mSVGAImageView != null && LanguageUtils.isRtl()) {
                mSVGAImageView.setRotationY(isAutoRtlRotate ? 180f: 0f);
            }
        }
        // Applies any visibility requested through setVisible before the view existed.
        setVisible(mVisibility);

        return mSVGAImageView;
    }

    public void setVisible(int visibility) {
        if (mSVGAImageView != null) {
            mSVGAImageView.setVisibility(visibility);
        }

        // Stored even while the view is absent, so getSvgaView can apply it after inflation.
        this.mVisibility = visibility;
    }

    /**
     * RTL 时是否自动翻转180度
     */
    public void setAutoRtlRotate(boolean autoRtlRotate) {
        isAutoRtlRotate = autoRtlRotate;
    }
}
