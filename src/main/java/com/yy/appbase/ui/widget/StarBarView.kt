/*
 * Draws a row of square stars, each mStarWidth wide with mStarDistance between them. Every slot
 * first gets the dark drawable, then rectangles filled by the light bitmap's shader paint over the
 * first starMark stars, and the last of them may be only partly painted. The styled attributes
 * supply sizes, count and both images at construction, and the light image is rendered into a
 * square bitmap. When a listener is set, a touch maps its x position to a mark, setStarMark rounds
 * it, the listener is told, and the view redraws. setStarInfo sets the count and the mark from
 * code.
 */
package com.yy.appbase.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import com.yy.appbase.R
import com.yy.base.memoryrecycle.views.YYView
import com.yy.base.utils.BitmapUtils

import kotlin.math.ceil
import kotlin.math.roundToInt

@Suppress("MagicNumber")
class StarBarView : YYView {
    private var mStarDistance = 0
    private var mStarWidth = 0
    private var mStarTotal = 0
    private lateinit var mPaint: Paint
    private var mStarLightBitmap: Bitmap? = null
    private var mStarDarkDrawable: Drawable? = null
    /**
     * Number of lit stars, may be fractional; nothing here limits it to mStarTotal.
     */
    private var starMark = 0f
    private var mOnStarChangeListener: OnStarChangeListener? = null
    private var integerMark = true //是否只允许整数

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        val setting = context.obtainStyledAttributes(
            attrs,
            R.styleable.StarBarView
        )
        // getDimension returns pixels, so the defaults are 4 px and 14 px. mStarWidth must be read
        // before drawableToBitmap runs below, since it sizes the bitmap.
        mStarDistance =
            setting.getDimension(R.styleable.StarBarView_starDistance, 4f).toInt()
        mStarWidth =
            setting.getDimension(R.styleable.StarBarView_starWidth, 14f).toInt()
        mStarTotal = setting.getInteger(R.styleable.StarBarView_starTotal, 0)
        mStarDarkDrawable =
            setting.getDrawable(R.styleable.StarBarView_starDarkDrawable)
        mStarLightBitmap =
            drawableToBitmap(setting.getDrawable(R.styleable.StarBarView_starLightDrawable))
        setting.recycle()
        mPaint = Paint()
        mPaint.isAntiAlias = true
        if (mStarLightBitmap != null) {
            // updateStarLightBitmap builds the shader again for a bitmap passed later.
            mPaint.shader = BitmapShader(
                mStarLightBitmap!!,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * 如果暗的bitmap初始化的时候为空，就可以手动自己添加
     */
    fun updateStarDarkDrawable(starDarkDrawable: Drawable) {
        // Only stored, with no invalidate; it appears at the next redraw.
        mStarDarkDrawable = starDarkDrawable
    }

    /**
     * 如果亮的bitmap初始化的时候为空，就可以手动自己添加
     */
    fun updateStarLightBitmap(starLightBitmap: Bitmap) {
        mStarLightBitmap = starLightBitmap
        // The shader maps the bitmap from the local origin and moves with canvas translations, so
        // every star rect drawn at 0,0 after a translate shows the bitmap's top-left; CLAMP
        // repeats edge pixels past the bitmap.
        mPaint.shader = BitmapShader(starLightBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    fun setOnStarChangeListener(listener: OnStarChangeListener?) {
        mOnStarChangeListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: 5 stars of 14 px with 4 px gaps give 5*14 + 4*4 = 86 px. The height is always
        // mStarWidth, whatever the specs.
        val width: Int = if (mStarTotal > 0) {
            mStarWidth * mStarTotal + mStarDistance * (mStarTotal - 1)
        } else {
            0
        }
        setMeasuredDimension(width, mStarWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val darkDrawable = mStarDarkDrawable
        // Both images are needed; without them nothing is drawn, not even the dark stars.
        if (mStarLightBitmap == null || darkDrawable == null) {
            return
        }
        for (i in 0 until mStarTotal) {
            darkDrawable.setBounds(
                (mStarDistance + mStarWidth) * i,
                0,
                (mStarDistance + mStarWidth) * i + mStarWidth,
                mStarWidth
            )
            darkDrawable.draw(canvas)
        }
        // Above 1, the first star is drawn whole, and then the canvas moves one pitch (width plus
        // gap) per extra star; the moves add up through the rest of onDraw.
        if (starMark > 1) {
            canvas.drawRect(
                0f,
                0f,
                mStarWidth.toFloat(),
                mStarWidth.toFloat(),
                mPaint
            )
            // Whole mark, e.g. 3: the first star plus loop passes i = 1 and 2 give three full
            // stars.
            if (starMark - starMark.toInt() == 0f) {
                for (i in 1..starMark.toInt() - 1) {
                    canvas.translate((mStarDistance + mStarWidth).toFloat(), 0f)
                    canvas.drawRect(
                        0f,
                        0f,
                        mStarWidth.toFloat(),
                        mStarWidth.toFloat(),
                        mPaint
                    )
                }
            } else {
                // Fractional mark, e.g. 2.37 with 14 px stars: two full stars, then a third 14 *
                // round(3.7) / 10 = 5.6 px wide. A mark of 1.5 skips the loop and draws half of
                // star two.
                for (i in 1..(starMark.toInt() - 1)) {
                    canvas.translate((mStarDistance + mStarWidth).toFloat(), 0f)
                    canvas.drawRect(
                        0f,
                        0f,
                        mStarWidth.toFloat(),
                        mStarWidth.toFloat(),
                        mPaint
                    )
                }
                canvas.translate((mStarDistance + mStarWidth).toFloat(), 0f)
                canvas.drawRect(
                    0f,
                    0f,
                    mStarWidth * ((10 * (starMark - starMark.toInt().toFloat())).roundToInt() * 1f / 10),
                    mStarWidth.toFloat(),
                    mPaint
                )
            }
        } else {
            // Marks from 0 to 1 paint one partial rect; at 0 it is empty.
            canvas.drawRect(
                0f,
                0f,
                mStarWidth * starMark,
                mStarWidth.toFloat(),
                mPaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mOnStarChangeListener != null && event != null) {
            defaultTouchListener(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Scales the drawable to a mStarWidth square, whatever its own size.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        val bitmap = BitmapUtils.createBitmap(
            mStarWidth,
            mStarWidth,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, mStarWidth, mStarWidth)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 默认的触摸事件
     */
    private fun defaultTouchListener(ev: MotionEvent) {
        // Clamped to 0..measuredWidth so the mark stays between 0 and mStarTotal.
        var touchX = ev.x.toInt()
        //左右边界
        if (touchX < 0) {
            touchX = 0
        }
        if (touchX > measuredWidth) {
            touchX = measuredWidth
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each star's slot is measuredWidth / mStarTotal wide, so dividing x by it gives a
                // star count: width 86 with 5 stars and x = 40 give 40 / 17.2 ≈ 2.33.
                setStarMark(touchX * 1f / (measuredWidth * 1f / mStarTotal))
                mOnStarChangeListener?.onStarChange(starMark)
            }
            MotionEvent.ACTION_MOVE -> {
                setStarMark(touchX * 1f / (measuredWidth * 1f / mStarTotal))
                mOnStarChangeListener?.onStarChange(starMark)
            }
        }
        invalidate()
    }

    interface OnStarChangeListener {
        fun onStarChange(mark: Float)
    }

    /**
     * 设置星星评分（小数点后最多精确到1位，不作限制）
     */
    private fun setStarMark(mark: Float) {
        // With integerMark true, the mark is rounded up: 2.33 becomes 3 and 0 stays 0. Otherwise
        // it is rounded to one decimal: 2.37 becomes 2.4.
        starMark = if (integerMark) {
            ceil(mark.toDouble()).toFloat()
        } else {
            (10 * mark).roundToInt() * 1f / 10
        }
        invalidate()
    }

    /**
     * 设置星星总数和评分
     */
    fun setStarInfo(starTotal: Int, starMark: Float) {
        // The listener is not told. The new count changes the width only at the next measure pass,
        // because nothing here requests a layout; setStarMark only triggers a redraw.
        mStarTotal = starTotal
        setStarMark(starMark)
    }
}
