package com.yy.appbase.ui.widget.headframe;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The SVGA view of a head frame, which is given the frame's drawable by its owner.
 */
public class StepSvgaImageView extends SVGAImageView {

    public StepSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable; null clears the frame.
     */
    public void setSVGADrawable(SVGADrawable drawable) {
        setImageDrawable(drawable);
    }
}
