/*
 * Clips the normal image drawing to the largest circle centred in the view, then strokes an
 * optional ring over its edge. The setters only store a value and invalidate; onDraw rebuilds the
 * circle from the current size on each draw.
 */
package com.yy.appbase.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.yy.base.imageloader.view.RecycleImageView;

/**
 * An image view that shows its image cut to a circle, with a ring of the border colour around it
 * when the border width is above 0.
 */
public class CircleImageView extends RecycleImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int px) {
        mBorderWidth = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-side, so a 200x100 view gets a circle of radius 50
        // centred at (100, 50).
        float radius = Math.min(cx, cy);
        mCircle.reset();
        mCircle.addCircle(cx, cy, radius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so the ring is drawn half a width inside the radius
            // and stays within the circle: width 4 on radius 50 draws at 48 and covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
