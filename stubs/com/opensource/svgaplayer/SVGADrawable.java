package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the SVGA animation library: draws a loaded movie as one plain placeholder shape,
 * a filled oval over its bounds.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
        mPaint.setColor(0xFF7E57C2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only an oval here; the library draws the movie's frames.
        canvas.drawOval(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
