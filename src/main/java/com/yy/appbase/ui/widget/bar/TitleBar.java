package com.yy.appbase.ui.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.appbase.R;

/**
 * A title bar of four areas: left, centre, right and a bottom line. Each area shows the root of
 * the layout set for it, kept in mLeftView, mCenterView, mRightView and mBottomView.
 */
public class TitleBar extends RelativeLayout {
    protected View mLeftView;
    protected View mCenterView;
    protected View mRightView;
    protected View mBottomView;
    /**
     * The background's colour resource id, 0 for none.
     */
    protected int mBg;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view to create the four area containers that the setters look up by
        // id.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
    }

    public void setLeftLayout(int layoutRes) {
        // Calling a setter again adds another view to the area. The field then points to the
        // newest view.
        mLeftView = inflateInto(R.id.title_left, layoutRes);
    }

    public void setCenterLayout(int layoutRes) {
        mCenterView = inflateInto(R.id.title_center, layoutRes);
    }

    public void setRightLayout(int layoutRes) {
        mRightView = inflateInto(R.id.title_right, layoutRes);
    }

    public void setBottomLayout(int layoutRes) {
        mBottomView = inflateInto(R.id.title_bottom, layoutRes);
    }

    public void setRightView(View view) {
        // The view must not already have a parent, or addView throws.
        mRightView = view;
        ((ViewGroup) findViewById(R.id.title_right)).addView(view);
    }

    /**
     * A hook for subclasses that take a background colour resource.
     */
    public void setBg(int color) {
    }

    private View inflateInto(int containerId, int layoutRes) {
        ViewGroup container = findViewById(containerId);
        // Inflates with attachToRoot false so that the layout's own root is returned, sized by the
        // container's layout params. It is then added by hand.
        View root = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
        container.addView(root);
        return root;
    }
}
