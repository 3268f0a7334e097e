package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA animation library: an ImageView that shows a loaded movie as the plain
 * placeholder of {@link SVGADrawable} and keeps whether it is playing and how often it loops.
 */
public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward
    }

    private int mLoops;
    private boolean mAnimating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /**
     * Plays the loaded movie; without one there is nothing to play.
     */
    public void startAnimation() {
        // Only sets a flag here; the library's view also plays frames.
        mAnimating = getDrawable() instanceof SVGADrawable;
    }

    public void stopAnimation() {
        mAnimating = false;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public int getLoops() {
        return mLoops;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        // the placeholder has no frames to clear
    }

    public void setFillMode(FillMode fillMode) {
        // the placeholder has no frames to fill
    }
}
