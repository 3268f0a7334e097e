/*
 * Caps the list's measured height: the limit comes from the maxHeight styled attribute or from
 * setMaxHeight, and onMeasure passes super an AT_MOST spec of that limit whenever it is positive.
 * A limit of 0 or less leaves the parent's spec untouched.
 */
package com.yy.appbase.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.yy.appbase.R
import com.yy.base.memoryrecycle.views.YYRecyclerView

@Suppress("MagicNumber")
open class MaxHeightRecyclerView : YYRecyclerView {
    /**
     * 最大高度
     */
    private var mMaxHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, fromSource: String) : super(context, fromSource)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    /**
     * Only this constructor, and the two-argument one that delegates here, reads the attribute;
     * the other two keep a limit of 0, meaning no cap.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initialize(context, attributeSet, defStyleAttr)
    }

    /**
     * Used at the next measure pass; nothing here requests a new layout.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.mMaxHeight = maxHeight
    }

    private fun initialize(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val theme = context.theme
        val a = theme.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyle, 0)

        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight)

        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's mode and size are dropped: with a 300 px cap, both EXACTLY 500 and AT_MOST
        // 200 become AT_MOST 300.
        val newHeightSpec = if (mMaxHeight > 0) {
            MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, newHeightSpec)
    }
}
