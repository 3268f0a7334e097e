/*
 * Builds a title bar out of left, center, right and bottom slot layouts, all hidden at
 * construction until a setter makes one visible. The constructor runs addChilds, then setBg, then
 * initialize, so the child views exist before XML attributes are applied to them. The right slot
 * changes shape at runtime. Image setters, text setters and the multi-icon setter each check the
 * runtime type of mRightView. When it does not match, they clear the title_right container and
 * install the layout they need, which discards whatever an earlier setter configured.
 */
package com.yy.appbase.ui.widget.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.FP;

/**
 * Description:简单titlebar
 */
public class SimpleTitleBar extends TitleBar{
    private TextView mLeftTitle;
    private TextView mCenterTitle;
    private ImageView mCenterImage;
    private ImageView mLeftImage;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addChilds();
        setBg();
        initialize(context,attrs,defStyle);
    }

    /**
     * Without an AttributeSet, as when built from code, the left slot stays hidden. With one, the
     * left button is always shown, using navIcon or the back icon by default, and leftTitle is
     * applied only when non-empty.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int iconRes = a.getResourceId(R.styleable.CommonTitleBar_navIcon, R.drawable.icon_nav_back);
        String leftTitle = a.getString(R.styleable.CommonTitleBar_leftTitle);
        // Recycled before the setters run; the resource id and string have already been read out.
        a.recycle();
        setLeftBtn(iconRes);
        if (!FP.empty(leftTitle)) {
            setLeftTitle(leftTitle);
        }
    }

    private void addChilds() {
        setLeftLayout(R.layout.layout_simple_title_left1);
        setCenterLayout(R.layout.layout_simple_title_center1);
        setRightLayout(R.layout.layout_simple_title_right1);
        setBottomLayout(R.layout.layout_simple_title_bottom1);

        // Every slot starts gone, so only the parts a caller sets become visible.
        mLeftView.setVisibility(GONE);
        mRightView.setVisibility(GONE);
        mCenterView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);

        mCenterTitle = mCenterView.findViewById(R.id.simple_title_center_text);
        mCenterImage = mCenterView.findViewById(R.id.simple_title_center_image);

        mLeftTitle = mLeftView.findViewById(R.id.simple_title_left_text);
        mLeftImage = mLeftView.findViewById(R.id.simple_title_left_image);
        // The left image gets a selector background, but clicks are registered on mLeftView rather
        // than on this image.
        mLeftImage.setBackgroundResource(R.drawable.select_1a000000_bg);
    }

    private void setBg() {
        // mBg is passed to getColor as a color resource id, not an ARGB value. Zero or negative
        // picks the default, so an opaque value such as 0xFF000000, being a negative int, also
        // falls back to the default color.
        if (mBg > 0) {
            setBackgroundColor(getResources().getColor(mBg));
        } else {
            setBackgroundColor(getResources().getColor(R.color.simple_title_bg_default_color));
        }
    }

    @Override
    public void setBg(int color) {
        mBg = color;
        setBg();
    }

    public void setBottomLineVisibility(boolean visibility){
        if(visibility){
            mBottomView.setVisibility(VISIBLE);
        }else{
            mBottomView.setVisibility(GONE);
        }
    }

    /**
     * The listener is set on the whole left slot, so it replaces any listener set through
     * setNavOnClickListener, and the reverse.
     */
    public void setLeftBtn(int resId, OnClickListener listener) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftImage.setVisibility(VISIBLE);
        mLeftImage.setImageResource(resId);
        mLeftView.setOnClickListener(listener);
    }

    public void setLeftBtn(int resId ,boolean isShow){
        // Hiding affects only the slot; the image keeps its previous visibility and drawable.
        if(!isShow){
            mLeftView.setVisibility(View.GONE);
        }else{
            mLeftView.setVisibility(View.VISIBLE);
            mLeftImage.setVisibility(VISIBLE);
            mLeftImage.setImageResource(resId);
        }
    }

    public void setLeftBtn(int resId) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftImage.setVisibility(VISIBLE);
        mLeftImage.setImageResource(resId);
    }

    public void hideLeftImage(){
        mLeftImage.setVisibility(GONE);
    }

    public void setLeftTitle(String title){
        mLeftView.setVisibility(View.VISIBLE);
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(title);
    }

    public TextView getLeftTextView(){
        return mLeftTitle;
    }

    /**
     * Identical to setLeftTitle except for the bold typeface, which stays on the shared TextView
     * because setLeftTitle never resets it.
     */
    public void setWeMeetLeftTitle(String title){
        mLeftView.setVisibility(View.VISIBLE);
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(title);
        mLeftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setVoiceRoomListLeftTitle(String title){
        mLeftView.setVisibility(View.VISIBLE);
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(title);
        mLeftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setRightBtn(int resId , OnClickListener listener) {
        // If the right view is not an ImageView (after a text or multi-icon setter), the
        // title_right container is cleared and the image layout reinstalled.
        if(!(mRightView instanceof ImageView)){
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right1);
        }
        mRightView.setVisibility(View.VISIBLE);
        ImageView img = mRightView.findViewById(R.id.simple_title_right);
        img.setImageResource(resId);
        // Clicks go to the slot view, not the inner ImageView.
        mRightView.setOnClickListener(listener);
    }

    public void setRightBtnColor(int color){
        // Switching to the text layout installs a fresh text view, so color, margin or text
        // applied before an image setter ran are gone and must be set again.
        if (!(mRightView instanceof TextView)) {
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right_txt1);
        }
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = mRightView.findViewById(R.id.simple_title_right_txt);
        txt.setTextColor(color);
    }

    /**
     * 设置右侧文字按钮的右margin
     */
    public void setRightBtnPadding(int rightMargin){
        if (!(mRightView instanceof TextView)) {
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right_txt1);
        }
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = mRightView.findViewById(R.id.simple_title_right_txt);
        // The cast requires the text view's parent in the text layout to be a RelativeLayout;
        // otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
    }

    public void setRightBtnClickable(boolean clickable){
        if (!(mRightView instanceof TextView)) {
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right_txt1);
        }
        mRightView.setVisibility(View.VISIBLE);
        // Clickability is set on the slot view, which is where the text setters register their
        // listener.
        mRightView.setClickable(clickable);
    }

    public void setRightBtn(CharSequence text , OnClickListener listener) {
        if (!(mRightView instanceof TextView)) {
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right_txt1);
        }
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = mRightView.findViewById(R.id.simple_title_right_txt);
        txt.setText(text);
        mRightView.setOnClickListener(listener);
    }

    public void setRightBtn(CharSequence text) {
        if (!(mRightView instanceof TextView)) {
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right_txt1);
        }
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = mRightView.findViewById(R.id.simple_title_right_txt);
        txt.setText(text);
    }

    public void setRightBtn(int resId) {
        if(!(mRightView instanceof ImageView)){
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightLayout(R.layout.layout_simple_title_right1);
        }
        mRightView.setVisibility(View.VISIBLE);
        ImageView img = mRightView.findViewById(R.id.simple_title_right);
        img.setImageResource(resId);
    }

    public void setRightBtn(int[] resId, OnClickListener listener) {
        // Any right view that is not a LinearLayout is replaced by a new container; when one is
        // already there, only its icons are rebuilt.
        if(!(mRightView instanceof LinearLayout)){
            ViewGroup vg = findViewById(R.id.title_right);
            vg.removeAllViews();
            setRightView(new YYLinearLayout(getContext()));
        }
        LinearLayout root = (LinearLayout) mRightView;
        root.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // At most two icons are added. For resId {a, b, c}, icons for a and b get tags 0 and 1 and
        // c is ignored, so the shared listener can read getTag() to tell them apart. An empty
        // array leaves an empty but visible slot.
        for (int i = 0;i < resId.length && i < 2;i ++) {
            ImageView icon = (ImageView) inflater.inflate(R.layout.layout_simple_title_bar_icon, root, false);
            icon.setTag(i);
            icon.setOnClickListener(listener);
            icon.setImageResource(resId[i]);
            root.addView(icon);
        }
        mRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows text in the center and hides the center image, always resetting the color to
     * common_title_color.
     */
    public void setTitlte(String title) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(GONE);
        mCenterTitle.setTextColor(getResources().getColor(
                R.color.common_title_color));
        mCenterTitle.setText(title);
    }

    public TextView setViewTitle(String title) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(GONE);
        mCenterTitle.setTextColor(getResources().getColor(
                R.color.common_title_color));
        mCenterTitle.setText(title);

        return mCenterTitle;
    }

    public void setTitlte(String title, int titleColor) {
        // Defaults the size to 17, which setTextSize interprets in scaled pixels.
        setTitlte(title, titleColor, 17);
    }

    public void setTitlte(String title, int titleColor, int textSize) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(GONE);
        // Unlike setBg, titleColor is an actual color value, not a resource id.
        mCenterTitle.setTextColor(titleColor);
        mCenterTitle.setText(title);
        mCenterTitle.setTextSize(textSize);
    }

    /**
     * The center slot shows text or image, never both; this and the title setters hide each other.
     */
    public void setTitleImage(int drawableId) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.VISIBLE);
       mCenterTitle.setVisibility(GONE);
       mCenterImage.setImageResource(drawableId);
    }

    public TextView getCenterTitleTextView(){
        return mCenterTitle;
    }

    public void setNavOnClickListener(OnClickListener l) {
        // Same slot listener that setLeftBtn(int, OnClickListener) sets, so the last call wins.
        mLeftView.setOnClickListener(l);
    }
}
