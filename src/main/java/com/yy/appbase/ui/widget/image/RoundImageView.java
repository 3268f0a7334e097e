package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.base.imageloader.view.RecycleImageView;

/**
 * The image view of rounded containers, such as the banner's default image.
 */
public class RoundImageView extends RecycleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three constructors cover creation from code and inflation from XML, with or without a
     * style attribute.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
