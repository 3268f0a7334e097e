/*
 * A ListView picker that shows mShowCount rows, snaps to whole rows when scrolling stops, and
 * styles the row in the middle band differently from the others. draw renders the list into an
 * offscreen layer, erases the top and bottom edges with gradients to fade them, then draws two
 * divider lines that bound the middle row. setTransSelection and getSelectedPosition map between a
 * real index and a position near Integer.MAX_VALUE / 2. This relies on an adapter whose positions
 * repeat modulo the list size, so the list can scroll either way.
 */
package com.yy.appbase.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;

/**
 * 带分隔线和上下渐隐效果的选择列表
 */
public class CommonPickerListView extends ListView implements AbsListView.OnScrollListener {

    private static final int DEFAULT_SHOW_COUNT = 3;
    private static final int DEFAULT_SHADER_HEIGHT = 100;

    private boolean hasInit = false;
    /**
     * Divider stroke width in pixels. The constructor passes it to paintLine after attributes are
     * read.
     */
    private int mLineHeight = 6;
    private int mLinePadding = ResolutionUtils.dip2Px(15);
    private int mLineColor = ResourceUtils.getColor(R.color.date_packer_ok);
    /**
     * 滚动距离超过行高的该比例时跳到下一行，否则回弹到当前行。
     */
    private float mScrollOffset = 0.75f;
    /**
     * 每屏幕展示多少item子项
     */
    private int mShowCount = DEFAULT_SHOW_COUNT;
    /**
     * 顶部和底部阴影的 shader高度
     */
    private int shaderHeight = DEFAULT_SHADER_HEIGHT;
    /**
     * These values go to TextView.setTextSize(float), which treats them as sp.
     */
    private int mCenterTextSize = 18;
    private int mOtherTextSize = 18;
    private int mCenterTextColor = ResourceUtils.getColor(R.color.black);
    private int mOtherTextColor = ResourceUtils.getColor(R.color.txt_color_four);
    private Paint paintLine;
    /**
     * The shader paint and both gradients are built lazily on first draw, when the view height is
     * known.
     */
    private Paint paintShader;
    private LinearGradient shaderTop;
    private LinearGradient shaderBottom;

    public CommonPickerListView(Context context) {
        this(context, null);
    }

    public CommonPickerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPickerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before paintLine is set up, so a styled line height and color take
        // effect.
        initAttrs(context, attrs, defStyle);

        setOnScrollListener(this);
        paintLine = new Paint();
        paintLine.setStrokeWidth(mLineHeight);
        paintLine.setColor(mLineColor);
    }

    /**
     * 初始化属性值
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        if (null == context) {
            return;
        }

        // Without attributes, the field defaults above stay in effect.
        if (null == attrs) {
            return;
        }

        Resources.Theme theme = context.getTheme();
        if (null == theme) {
            return;
        }

        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CommonPickerListView, defStyleAttr, 0);
        if (null == typedArray) {
            return;
        }

        try {
            mLineHeight = typedArray.getDimensionPixelSize(R.styleable.CommonPickerListView_pickerLineHeight, 6);
            mLineColor = typedArray.getColor(R.styleable.CommonPickerListView_pickerLineColor, ResourceUtils.getColor(R.color.date_packer_ok));
            mScrollOffset = typedArray.getFloat(R.styleable.CommonPickerListView_pickerItemScrollOffset, 0.75f);
            mShowCount = typedArray.getInteger(R.styleable.CommonPickerListView_pickerShowCount, DEFAULT_SHOW_COUNT);
            shaderHeight = typedArray.getDimensionPixelSize(R.styleable.CommonPickerListView_pickerShaderHeight, DEFAULT_SHADER_HEIGHT);
            mCenterTextSize = typedArray.getInteger(R.styleable.CommonPickerListView_pickerCenterTextSize, 18);
            mOtherTextSize = typedArray.getInteger(R.styleable.CommonPickerListView_pickerOtherTextSize, 18);
            mCenterTextColor = typedArray.getColor(R.styleable.CommonPickerListView_pickerCenterTextColor, ResourceUtils.getColor(R.color.black));
            mOtherTextColor = typedArray.getColor(R.styleable.CommonPickerListView_pickerOtherTextColor, ResourceUtils.getColor(R.color.txt_color_four));
            mLinePadding = typedArray.getDimensionPixelSize(R.styleable.CommonPickerListView_pickerLinePadding, ResolutionUtils.dip2Px(15));
        } catch (Exception e) {
            MLog.error("PickerListView", e.toString());
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            typedArray.recycle();
            typedArray = null;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops. Example: height 300 with mShowCount 3 gives itemHeight
        // 100. A first-child top of -80 gives val 0.8 ≥ 0.75, so the next row is selected; a top
        // of -40 gives 0.4 and snaps back to the current first row.
        if (scrollState == SCROLL_STATE_IDLE && view instanceof ListView) {
            int top = view.getChildAt(0).getTop();
            int scrollHeight = 0 - top;
            //每行高度
            int itemHeight = view.getMeasuredHeight() / mShowCount;

            // 滚动距离大于item*偏移量，往下走一行，否则回到当前行。
            float val = scrollHeight * 1f / itemHeight;
            if (val < mScrollOffset) {
                view.setSelection(view.getFirstVisiblePosition());
            }

            // The upper bound of 1 limits the snap to a single row forward.
            if (val >= mScrollOffset && val < 1f) {
                view.setSelection(view.getFirstVisiblePosition() + 1);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ListView) {
            int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView textView = null;
                View v = view.getChildAt(i);
                if (v instanceof TextView) {
                    textView = (TextView) v;
                } else if (v instanceof ViewGroup) {
                    // For a ViewGroup row, its first child is taken as the text and must be a
                    // TextView.
                    textView = (TextView) ((ViewGroup) v).getChildAt(0);
                }
                if (null == textView) {
                    continue;
                }
                //子项中心相对子项顶部的偏移
                int textViewCenterY = v.getHeight() / 2;
                //单行占的高度
                int line = view.getHeight() / mShowCount;
                // The middle band lies strictly between floor(n/2) and ceil(n/2) row heights. With
                // height 300 and 3 rows it is (100, 200), so a 100 px row at y 100 has its centre
                // at 150 and gets the centre style.
                if (v.getY() + textViewCenterY > getCenterFloor() * line
                        && v.getY() + textViewCenterY < getCenterCeil() * line) {
                    textView.setTextColor(mCenterTextColor);
                    textView.setTextSize(mCenterTextSize);
                } else {
                    textView.setTextColor(mOtherTextColor);
                    textView.setTextSize(mOtherTextSize);
                }
            }
        }
    }

    private double getCenterFloor() {
        // For 3 rows, floor gives 1 and ceil gives 2: the top and bottom edges of the middle row.
        return Math.floor(mShowCount * 1.0 / 2.0);
    }

    private double getCenterCeil() {
        return Math.ceil(mShowCount * 1.0 / 2.0);
    }

    private float getTopLineY() {
        // getHeight() / mShowCount is integer division before the multiply; for example, height
        // 301 with 3 rows puts the lines at 100 and 200.
        return (float) (getHeight() / mShowCount * getCenterFloor());
    }

    private float getBottomLineY() {
        return (float) (getHeight() / mShowCount * getCenterCeil());
    }


    private void initFirst() {
        if (!hasInit) {
            //初始化
            paintShader = new Paint();
            // DST_OUT removes layer content in proportion to the painted alpha, so the black edge
            // erases fully and the transparent end leaves content intact.
            paintShader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            shaderTop = new LinearGradient(0,
                    0,
                    0,
                    shaderHeight,
                    Color.BLACK,
                    Color.TRANSPARENT,
                    Shader.TileMode.CLAMP);
            // Uses the height at first draw; hasInit stays true afterwards, so this gradient is
            // never rebuilt.
            shaderBottom = new LinearGradient(0,
                    getHeight() - shaderHeight,
                    0,
                    getHeight(),
                    Color.TRANSPARENT,
                    Color.BLACK,
                    Shader.TileMode.CLAMP);
            hasInit = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        initFirst();
        // Drawing into a separate layer keeps the DST_OUT erase confined to the list's own pixels
        // instead of cutting through whatever lies behind the view.
        int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        paintShader.setShader(shaderTop);
        canvas.drawRect(0, 0, getWidth(), shaderHeight, paintShader);
        paintShader.setShader(shaderBottom);
        canvas.drawRect(0, getHeight() - shaderHeight, getWidth(), getHeight(), paintShader);
        // The lines are drawn after the fades, so they stay fully opaque.
        canvas.drawLine(mLinePadding, getTopLineY(), getWidth() - mLinePadding, getTopLineY(), paintLine);
        canvas.drawLine(mLinePadding, getBottomLineY(), getWidth() - mLinePadding, getBottomLineY(), paintLine);
        canvas.restoreToCount(layer);
    }

    public void setShowCount(int showCount) {
        // Non-positive counts are ignored, which keeps every division by mShowCount valid.
        if (showCount <= 0) {
            return;
        }
        this.mShowCount = showCount;
    }

    public void setTransSelection(Long position, int listSize) {
        if (listSize > 0) {
            // Example: listSize 12 gives count 89478485, and count * listSize is 1073741820, a
            // multiple of 12. With position 5 and 3 rows, the result is 1073741824: one row above
            // the target, so the target lands in the middle row.
            int count = Integer.MAX_VALUE / 2 / listSize;
            //之前的 position是 i%listSize形式的 ，现在要转成Integer.MAX_VALUE/2 中间的位置
            int tranPosition = (int) (position + count * listSize - mShowCount / 2);
            setSelection(tranPosition);
        }
    }

    public int getSelectedPosition(int listSize) {
        return listSize > 0 ? getRealSelectedPosition(getFirstVisiblePosition(), listSize) : 0;
    }

    private int getRealSelectedPosition(int position, int listSize) {
        // 获取最顶有Item显示，然后把它的position 转成 y的取值范围在[0，个数-1]的值
        int tranPosition = (position % listSize) + mShowCount / 2;
        if (tranPosition > listSize - 1) {
            tranPosition = tranPosition % listSize;
        }
        return tranPosition;
    }
}
