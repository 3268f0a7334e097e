/*
 * Shows a horizontally paged banner whose item views come from a BannerActionAdapter. The pager
 * has count + 2 pages: page 0 and page count + 1 are filler pages at the ends, and toRealPosition
 * maps each page to a data index. When scrolling stops on a filler page, the pager jumps without
 * animation to the matching real page, so the banner loops without end. prepare must run after the
 * adapter and options are set; it rebuilds the item views, the containers, the indicators and the
 * start page. A handler-posted task drives auto play, and it is paused or restarted by touches,
 * window visibility and attach state.
 */
package com.yy.appbase.ui.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.R;
import com.yy.appbase.ui.widget.ICanAutoPause;
import com.yy.appbase.ui.widget.image.RoundImageView;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.logger.perf.PerfActionLog;
import com.yy.base.memoryrecycle.drawablerecycle.DrawableUtil;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the ViewPager's page change listener in updateItemUI, so the three
 * OnPageChangeListener callbacks below fill the filler pages, perform the looping jumps and update
 * the indicators.
 */
public class Banner extends YYFrameLayout implements ViewPager.OnPageChangeListener, ICanAutoPause {

    public static final String TAG = "Base_Banner";
    /**
     * 首尾两个用于循环的填充容器
     */
    private static final int BORDER_SIZE = 2;
    /**
     * 左右指示器宽、高
     */
    private int mIndicatorWidth;
    /**
     * When attributes are given, both fall back to indicatorSize. initIndicator then replaces the
     * layout width and height with WRAP_CONTENT, so the drawable's own size decides what shows.
     */
    private int mIndicatorHeight;
    /**
     * 左右指示器之间的左右间距
     */
    private int mIndicatorMargin = 5;
    /**
     * 指示器默认尺寸，为屏幕宽度/80
     */
    private int indicatorSize;
    /**
     * 是否自动轮播
     */
    private boolean isAutoPlay;
    /**
     * 自动轮播时间
     */
    private int delayTime;
    /**
     * 滑动动画时长
     */
    private int scrollTime;
    /**
     * 默认背景图
     */
    private int bannerBackgroundImage;
    /**
     * banner样式
     */
    private int bannerStyle = 1;
    /**
     * viewPager是否可以滚动
     */
    private boolean isScroll;
    /**
     * 选中的indicator点的样式
     */
    private int mIndicatorSelectedResId;
    /**
     * 未选中的indicator点的样式
     */
    private int mIndicatorUnselectedResId;
    /**
     * 轮播图主体布局
     */
    protected int mLayoutResId;
    /**
     * 轮播图点击间隔
     */
    protected int mClickInterval;
    /**
     * borderRadius
     */
    private int borderRadius;
    /**
     * title background
     */
    private int titleBackground;
    /**
     * title height
     */
    private int titleHeight;
    /**
     * title textcolor
     */
    private int titleTextColor;
    /**
     * title textsize
     */
    private int titleTextSize;
    /**
     * 指示器位置
     */
    private int gravity = -1;
    /**
     * 图片缩放样式
     */
    private int scaleType;

    private Context context;
    /**
     * One indicator image per data item, indexed by real position; only initIndicator rebuilds it,
     * and onPageSelected swaps the selected and unselected drawables.
     */
    private List<RecycleImageView> indicatorImages;
    private RoundImageView defaultImage;
    /**
     * Its scroller field is replaced by reflection in initViewPagerScroll, so page changes animate
     * over scrollTime.
     */
    private BannerViewPager viewPager;
    private LinearLayout indicator, titleLayout, indicatorInside;
    private TextView numIndicatorInside, bannerTitle, numIndicator;
    private BannerScroller mScroller;
    /**
     * Wall-clock time of the last accepted click; it starts at 0, so the first click passes any
     * ordinary interval.
     */
    private long mLastClickTime = 0;
    private DisplayMetrics dm;
    private YYRelativeLayout mLayout;
    private BannerActionAdapter mActionAdapter;
    private BannerPagerAdapter mPagerAdapter;
    /**
     * Item views indexed by real position; each one is attached to exactly one container at a
     * time.
     */
    private List<View> mViewList;
    /**
     * Page i of the pager is container i; it holds count + 2 entries once views exist, and it is
     * empty when the adapter produced no views.
     */
    private List<ViewGroup> mContainerList;
    /**
     * Only used to post and remove mAutoPlayTask.
     */
    private WeakHandler handler;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lists are created before initView so that later calls never meet a null list.
        mViewList = new ArrayList<>(0);
        mContainerList = new ArrayList<>(0);
        this.handler = new WeakHandler();
        this.indicatorImages = new ArrayList<>(0);
        this.bannerStyle = 1;
        this.delayTime = 2000;
        this.scrollTime = 800;
        this.isAutoPlay = true;
        this.isScroll = true;
        this.mIndicatorSelectedResId = R.drawable.gray_radius;
        this.mIndicatorUnselectedResId = R.drawable.white_radius;
        this.mLayoutResId = R.layout.layout_banner_channel;
        this.mClickInterval = -1;
        this.borderRadius = -1;
        this.gravity = -1;
        this.scaleType = 1;
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
        // Integer division: a 1080 px wide screen gives 1080 / 80 = 13 px. It must be set before
        // initView, because handleTypedArray uses it as the default indicator size.
        indicatorSize = dm.widthPixels / 80;
        // Runs last so that attribute parsing can override the defaults set above.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Must come before inflation, because the attributes may choose mLayoutResId and the
        // default image.
        handleTypedArray(context, attrs);
        // With attachToRoot true the layout is added under this view, and the returned view is
        // this Banner, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        defaultImage = view.findViewById(R.id.bannerDefaultImage);
        viewPager = view.findViewById(R.id.bannerViewPager);
        titleLayout = view.findViewById(R.id.bannerTitleLl);
        indicator = view.findViewById(R.id.circleIndicator);

        indicatorInside = view.findViewById(R.id.indicatorInside);

        bannerTitle = view.findViewById(R.id.bannerTitleTv);
        numIndicator = view.findViewById(R.id.numIndicator);
        mLayout = view.findViewById(R.id.card_banner);
        numIndicatorInside = view.findViewById(R.id.numIndicatorInside);
        // The default image stays hidden once updateState finds data, and it is shown again when
        // the count is 0.
        defaultImage.setImageResource(bannerBackgroundImage);
        if(mLayout != null){
            // Only layouts that contain card_banner get the rounded background; other layouts skip
            // it.
            mLayout.setBackground(DrawableUtil.getRoundDrawable(10));
        }
        // Needs viewPager already found and scrollTime already parsed, so it runs after both.
        initViewPagerScroll();
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        // The attribute is read in pixels; when it is missing, the screen-derived indicatorSize is
        // used.
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_width, indicatorSize);
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_height, indicatorSize);
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, 5);
        mIndicatorSelectedResId = typedArray.getResourceId(
            R.styleable.Banner_indicator_drawable_selected, R.drawable.gray_radius);
        mIndicatorUnselectedResId = typedArray.getResourceId(
            R.styleable.Banner_indicator_drawable_unselected, R.drawable.white_radius);
        scaleType = typedArray.getInt(R.styleable.Banner_image_scale_type, scaleType);
        delayTime = typedArray.getInt(R.styleable.Banner_delay_time, 2000);
        scrollTime = typedArray.getInt(R.styleable.Banner_scroll_time, 800);
        isAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, true);
        titleBackground = typedArray.getColor(R.styleable.Banner_title_background, -1);
        // With attributes present the default is 5 px, while the constructor's value -1 stays only
        // when attrs is null; getItemContainerList applies the radius to new containers only when
        // it is above 0.
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.Banner_banner_border_radius, 5);
        titleHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_title_height, -1);
        titleTextColor = typedArray.getColor(R.styleable.Banner_title_textcolor, -1);
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1);
        // The current value is passed as the default, so a missing attribute keeps the standard
        // channel layout.
        mLayoutResId = typedArray.getResourceId(R.styleable.Banner_banner_layout, mLayoutResId);
        bannerBackgroundImage = typedArray.getResourceId(
            R.styleable.Banner_banner_default_image, R.drawable.icon_default_photo);
        // The TypedArray is released once every value has been copied into fields.
        typedArray.recycle();
    }

    /**
     * 自定义ViewPager的Scroller
     * 轮播图滑动速度控制
     */
    private void initViewPagerScroll() {
        try {
            // ViewPager keeps its scroller in a private field, so reflection is the only way shown
            // here to change the paging animation time.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = new BannerScroller(viewPager.getContext());
            mScroller.setDuration(scrollTime);
            scrollerField.set(viewPager, mScroller);
        } catch (Exception e) {
            // On any failure the ViewPager keeps its own scroller and default scroll speed;
            // construction carries on.
            MLog.error(TAG, e);
        }
    }

    /**
     * 设置是否自动轮播
     */
    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /**
     * set actionAdapter
     */
    public Banner setActionAdapter(BannerActionAdapter actionAdapter) {
        mActionAdapter = actionAdapter;
        if (mActionAdapter != null) {
            // Gives the adapter a back reference to this banner. Setting the adapter does not
            // rebuild pages on its own; the views appear only after prepare runs.
            mActionAdapter.bindBanner(this);
        }
        return this;
    }

    /**
     * 设置轮播间隔时间
     *
     * @param delayTime 毫秒
     */
    public Banner setDelayTime(int delayTime) {
        // Read each time the auto play task is posted, so a change applies from the next tick.
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 设置指示器位置（当banner模式中有指示器时）
     */
    public Banner setIndicatorGravity(int type) {
        // Only 5, 6 and 7 change the gravity; any other value keeps the previous one. The result
        // is applied to the dot indicator in updateStyleUI, so it takes effect on the next
        // prepare.
        switch (type) {
            case 5:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 6:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            case 7:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 设置ViewPager的动画效果
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the error is
            // logged and the previous transformer stays.
            this.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            MLog.error(TAG, "Please set the PageTransformer class", e);
        }
        return this;
    }


    /**
     * 设置缓存数量
     */
    public Banner setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
        return this;
    }


    /**
     * PageTransformer
     */
    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        // viewPager is looked up during construction, so this may be called at any time after the
        // constructor.
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * 设置banner样式
     */
    public Banner setBannerStyle(int bannerStyle) {
        // 1 shows dots, 2 shows a number outside, 3 shows a number inside plus a title, 4 shows
        // dots plus a title, and 5 shows inner dots plus a title; it is read by the next prepare.
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * 设置viewPager是否可以滚动
     */
    public Banner setViewPagerIsScroll(boolean isScroll) {
        // Combined with count > 1 in updateState, so even true does not allow swiping a single
        // item.
        this.isScroll = isScroll;
        return this;
    }

    /**
     * 传入图片资源id设置自定义指示器样式
     *
     * @param indicatorSelectedResId   选中图片
     * @return this
     */
    public Banner setIndicatorSelectedResId(@DrawableRes int indicatorSelectedResId) {
        mIndicatorSelectedResId = indicatorSelectedResId;
        return this;
    }

    public Banner setIndicatorUnselectedResId(@DrawableRes int indicatorUnselectedResId) {
        mIndicatorUnselectedResId = indicatorUnselectedResId;
        return this;
    }

    public long getClickInterval() {
        return mClickInterval;
    }

    public Banner setClickInterval(int clickInterval) {
        mClickInterval = clickInterval;
        return this;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public Banner setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        // Already built CardView containers update at once; containers created later read
        // borderRadius when they are made.
        for (ViewGroup container : mContainerList) {
            if (container instanceof CardView) {
                ((CardView) container).setRadius(this.borderRadius);
            }
        }
        return this;
    }

    /**
     * 需在设置控件之后调用
     */
    void prepare() {
        // The count is read once and passed to each step, so all three steps agree even if the
        // adapter's count changes in between.
        final int count = getCount();
        // Order matters: updateItemUI builds the containers and sets the pager adapter, which
        // updateState needs before it calls setCurrentItem and onPageSelected.
        updateStyleUI(count);
        updateItemUI(count);
        updateState(count);
        //如果开启自动播放，则启动定时任务，开启Boolean为true才会开启
        if (checkCanAutoPlay()) {
            startAutoPlay();
        }
    }

    private void updateState(int count) {
        //当前位置
        mLastPosition = -1;
        mLastRealPosition = -1;
        mLastScrollPosition = -1;
        MLog.info(TAG, "updateState count: " + count);
        //若没数据则显示默认图，并禁止滑动
        if (count <= 0) {
            defaultImage.setVisibility(VISIBLE);
            // With no data the pager only has the empty container list, so swiping is turned off.
            viewPager.setScrollable(false);
        } else {
            defaultImage.setVisibility(GONE);
            //若viewPager的数量大于1，才支持滑动
            final boolean scrollable = count > 1 && isScroll;
            //当mLastScrollPosition为1时，viewPager可能不会触发onScrolled，因为系统默认当前位置就是1
            if (count <= 1) {
                // With one item there are three pages and no swiping, so the scroll callback never
                // moves past page 1; presetting it marks page 1 as already handled.
                mLastScrollPosition = 1;
            }
            viewPager.setScrollable(scrollable);
            final int CUR_ITEM = 1;
            // Page 1 is the first real item, because page 0 is the leading filler.
            viewPager.setCurrentItem(CUR_ITEM);
            //圆点指示器样式下初始化指示器
            if (bannerStyle == 1
                || bannerStyle == 4
                || bannerStyle == 5) {
                initIndicator(count);
            }
            // Called directly so that showItem and the indicator run for the first item. If
            // setCurrentItem already dispatched page 1, the duplicate check makes this call return
            // early.
            onPageSelected(CUR_ITEM);
        }
    }

    private void setTitleStyleUI() {
        // -1 means the attribute was not given, and the title view keeps its layout values.
        if (titleBackground != -1) {
            titleLayout.setBackgroundColor(titleBackground);
        }
        if (titleHeight != -1) {
            titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleHeight));
        }
        if (titleTextColor != -1) {
            bannerTitle.setTextColor(titleTextColor);
        }
        if (titleTextSize != -1) {
            bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
    }

    private int getCount() {
        // Without an adapter the banner behaves as empty.
        return mActionAdapter == null ? 0 : mActionAdapter.getCount();
    }

    private void updateStyleUI(int count) {
        //若数据在1个以上，显示指示器
        final int visibility = (count > 1) ? VISIBLE : GONE;
        switch (bannerStyle) {
            case 1:
                indicator.setVisibility(visibility);
                break;
            case 2:
                numIndicator.setVisibility(visibility);
                break;
            case 3:
                numIndicatorInside.setVisibility(visibility);
                setTitleStyleUI();
                break;
            case 4:
                indicator.setVisibility(visibility);
                setTitleStyleUI();
                break;
            case 5:
                indicatorInside.setVisibility(visibility);
                setTitleStyleUI();
                break;
            default:
                break;
        }
        //设置指示器的位置
        if (gravity != -1) {
            // Only the dot indicator gets the gravity; the inner indicator of style 5 keeps its
            // layout value.
            indicator.setGravity(gravity);
        }
    }

    private void clearItemView() {
        // Detaches every item view from its container, so the views can be reassigned by index or
        // replaced.
        mViewList.clear();
        for (ViewGroup container : mContainerList) {
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    private List<ViewGroup> getItemContainerList(int count, List<View> viewList) {
        // With no views, the current list is cleared in place and returned, and checkCanAutoPlay
        // then fails the size check.
        if (FP.empty(viewList)) {
            mContainerList.clear();
            return mContainerList;
        }
        //复用已有的Container，不足的部分新建
        final int originCount = mContainerList.size();
        MLog.debug(TAG, "getItemContainerList origin size: %d, new size: %d", originCount, count);
        List<ViewGroup> newContainerList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ViewGroup container = null;
            // Containers are reused by index. A reused container keeps the tag it was created
            // with, which equals its index, so click and touch listeners still map to the right
            // page.
            if (i < mContainerList.size()) {
                container = mContainerList.get(i);
            } else {
                CardView cardView = new CardView(context);
                // Zero or negative radii leave the CardView's own default.
                if (borderRadius > 0) {
                    cardView.setRadius(borderRadius);
                }
                MLog.debug(TAG, "getItemContainer borderRadius: " + borderRadius);
                cardView.setCardElevation(0);
                cardView.setCardBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                // The tag holds the page index; the listeners pass it through toRealPosition to
                // get the data index.
                cardView.setTag(i);
                cardView.setOnTouchListener(new NoLeakOnTouchListener(this));
                cardView.setOnClickListener(new NoLeakOnClickListener(this));
                container = cardView;
            }
            if (container != null) {
                //添加所有的Container
                newContainerList.add(container);
                //第0个和最后一个为边界填充位置，此处直接跳过即可
                if (i == 0 || i == count - 1) {
                    // Filler pages start empty; checkItemContainer moves the matching view into
                    // them when they scroll into sight, because a view can only have one parent.
                    continue;
                }
                // For count 3 this loop handles containers 1, 2 and 3, which get views 0, 1 and 2.
                final int realPos = toRealPosition(i);
                //这里只处理中间部分图片数据
                if (realPos >= 0 && realPos < viewList.size()) {
                    container.addView(viewList.get(realPos));
                }
            }
        }
        return newContainerList;
    }

    /**
     * Maps 0 to 7 onto the ImageView scale types in the order below; other values and views that
     * are not RecycleImageView keep their own scale type.
     */
    private void setScaleType(View imageView) {
        if (!(imageView instanceof RecycleImageView)) {
            return;
        }
        RecycleImageView view = (RecycleImageView) imageView;
        switch (scaleType) {
            case 0:
                view.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 1:
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case 3:
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                view.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                view.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 6:
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 7:
                view.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            default:
                break;
        }
    }

    private void initIndicator(int count) {
        // Both indicator layouts are emptied, so switching between style 1 or 4 and style 5 leaves
        // no stale dots.
        indicatorImages.clear();
        indicator.removeAllViews();
        indicatorInside.removeAllViews();
        for (int i = 0; i < count; i++) {
            RecycleImageView imageView = new RecycleImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;
            // The first dot starts as selected, which matches page 1 mapping to real position 0.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            // Images are still tracked in indicatorImages for other styles, but only styles 1, 4
            // and 5 put them on screen.
            if (bannerStyle == 1
                || bannerStyle == 4) {
                indicator.addView(imageView, params);
            } else if (bannerStyle == 5) {
                indicatorInside.addView(imageView, params);
            }
        }
    }

    /**
     * Asks the adapter for one view per index, wraps the views in containers, and then installs or
     * refreshes the pager adapter.
     */
    private void updateItemUI(final int dataCount) {
        clearItemView();
        List<View> viewList = new ArrayList<>(dataCount);
        for (int i = 0; i < dataCount; i++) {
            View view = null;
            if (mActionAdapter != null) {
                view = mActionAdapter.createItem(context, i);
            }
            if (view != null) {
                setScaleType(view);
                viewList.add(view);
                // A view that still has a parent, for example from an earlier prepare, is
                // detached, because addView rejects a child that already has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view.getParent();
                    group.removeView(view);
                }
            }
        }
        mViewList = viewList;
        //容器数量为数据数量加上首尾两个填充位置
        mContainerList = getItemContainerList(dataCount + BORDER_SIZE, viewList);
        MLog.info(TAG, "updateItemUI container size: %d, view size: %d", mContainerList.size(), mViewList.size());
        if (mPagerAdapter == null) {
            mPagerAdapter = new BannerPagerAdapter();
            // The listener and adapter are set only once, on the first call; later calls only
            // notify, and getItemPosition returns POSITION_NONE so every page is recreated.
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(mPagerAdapter);
            viewPager.setFocusable(true);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    private boolean checkCanAutoPlay() {
        final int count = getCount();
        final int containerSize = mContainerList.size();
        // The size check makes sure prepare has built containers for the current count; if the
        // adapter's count changed since then, auto play stops.
        return isAutoPlay && (count > 1 && containerSize == count + BORDER_SIZE);
    }

    @Override
    public void onWindowRealVisible() {
        super.onWindowRealVisible();
        // Resumes only if auto play was started and not stopped; pausing keeps isAutoPlayStart set
        // for exactly this case.
        if (isAutoPlayStart) {
            MLog.debug(TAG, "onWindowRealVisible");
            restartAutoPlay();
        }
    }

    @Override
    public void onWindowInvisible() {
        super.onWindowInvisible();
        MLog.debug(TAG, "onWindowInvisble");
        if (isAutoPlayStart) {
            pauseAutoPlay();
        }
    }

    /**
     * 自动轮播任务
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while this holds, so the loop ends as soon as auto play
            // is no longer allowed.
            if (checkCanAutoPlay()) {
                final int containerSize = mContainerList.size();
                if (containerSize <= 0) {
                    MLog.warn(TAG, "autoPlayTask fail, container size is less than zero");
                    return;
                }
                int curPos = getCurItem();
                // For 3 items there are 5 containers: from page 3 it goes to 4, and the idle
                // callback then jumps from the filler page 4 back to page 1.
                int newPosition = (curPos + 1) % containerSize;
                MLog.debug(TAG, "autoPlay curPos: %d, newPos: %d", curPos, newPosition);
                viewPager.setCurrentItem(newPosition);
                // Each tick schedules the next one with the current delayTime.
                handler.postDelayed(mAutoPlayTask, delayTime);
            }
        }
    };

    /**
     * True between startAutoPlay and stopAutoPlay; touch and visibility handlers use it to decide
     * whether to resume after a pause.
     */
    private boolean isAutoPlayStart = false;

    private void pauseAutoPlay() {
        MLog.debug(TAG, "pauseAutoPlay");
        handler.removeCallbacks(mAutoPlayTask);
    }

    private void restartAutoPlay() {
        MLog.debug(TAG, "restartAutoPlay");
        // Removing first keeps at most one pending task, so repeated restarts never stack ticks.
        handler.removeCallbacks(mAutoPlayTask);
        handler.postDelayed(mAutoPlayTask, delayTime);
    }

    public void startAutoPlay() {
        MLog.debug(TAG, "startAutoPlay");
        // Sets the flag before posting, so a touch release or a visibility change can restart the
        // loop later.
        isAutoPlayStart = true;
        restartAutoPlay();
    }

    public void stopAutoPlay() {
        MLog.debug(TAG, "stopAutoPlay");
        // Clears the flag, so touch release and window visibility no longer resume the loop.
        isAutoPlayStart = false;
        pauseAutoPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses the timer when a finger goes down and, unless auto play was stopped, restarts it
        // with a full delay when the finger lifts, so the banner does not advance under the finger.
        if (checkCanAutoPlay()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    if (isAutoPlayStart) {
                        restartAutoPlay();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    pauseAutoPlay();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps a pager page to a data index. With count 3: page 0 maps to 2, pages 1 to 3 map to 0 to
     * 2, and page 4 maps to 0.
     */
    int toRealPosition(int position) {
        final int count = getCount();
        //没有数据时，返回第0位
        if (count <= 0) {
            // Returning 0 with no data keeps callers away from a modulo by zero.
            return 0;
        }
        return (position - 1 + count) % count;
    }

    /**
     * viewpager适配器
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count equals the container count, which is the data count plus the two
            // fillers.
            return mContainerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MLog.debug(TAG, "instantiateItem position: " + position);
            // The same container objects are returned each time. Any old parent is removed first,
            // because a recreated page may still be attached elsewhere.
            View view = mContainerList.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.clearAnimation();
            // Each container fills the whole pager page.
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only logs; the container stays in mContainerList, and instantiateItem detaches it
            // from its old parent when it is used again.
            MLog.debug(TAG, "destroyItem position: " + position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 数据变更时全部视为已改变，使界面全部刷新
            return POSITION_NONE;
        }
    }

    private int getCurItem() {
        // Returns the last selected page, tracked by onPageSelected instead of read from the
        // ViewPager; it is -1 before the first selection.
        return mLastPosition;
    }

    /**
     * Makes sure the container for a page holds its item view, moving the view from another
     * container when needed. This matters for filler pages, which share views with real pages.
     */
    private void checkItemContainer(int position) {
        if (position < 0 || position >= mContainerList.size()) {
            return;
        }
        ViewGroup viewGroup = mContainerList.get(position);
        final int realPos = toRealPosition(position);
        if (realPos >= 0 && realPos < mViewList.size()) {
            View view = mViewList.get(realPos);
            // Nothing to do if the view is missing or already in this container.
            if (view == null || viewGroup == view.getParent()) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                //移除之前的Parent引用关系
                ViewGroup lastViewGroup = (ViewGroup) view.getParent();
                //清除之前的动画，如果之前有
                lastViewGroup.clearAnimation();
                lastViewGroup.removeView(view);
            }
            // After the move, the page the view came from is empty until it is checked again.
            viewGroup.addView(view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                MLog.debug(TAG, "SCROLL_STATE_IDLE curPos: " + getCurItem());
                //停在首尾填充位置时，无动画跳到对应的真实位置，实现无限轮播
                if (getCurItem() == 0) {
                    viewPager.setCurrentItem(getCount(), false);
                } else if (getCurItem() == getCount() + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                MLog.debug(TAG, "SCROLL_STATE_DRAGGING curPos: " + getCurItem());
                // Jumping as soon as a drag starts keeps the user from dragging past a filler page
                // into an edge.
                if (getCurItem() == (getCount() + 1)) {
                    viewPager.setCurrentItem(1, false);
                } else if (getCurItem() == 0) {
                    viewPager.setCurrentItem(getCount(), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Last position reported by onPageScrolled, so containers are checked only when that position
     * changes.
     */
    private int mLastScrollPosition = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mLastScrollPosition != position) {
            MLog.debug(TAG, "onPageScrolled position: " + position + ", lastScrollPosition: " + mLastScrollPosition);
            mLastScrollPosition = position;
            // ViewPager reports the left page of the pair in view. If it equals the selected page,
            // the user is moving forward and page + 1 is entering; otherwise the reported page is
            // the one entering from the left.
            if (mLastPosition == position) {
                checkItemContainer(position + 1);
            } else {
                checkItemContainer(position);
            }
        }

    }

    /**
     * Last selected page and its real position; both are -1 until the first selection and are
     * reset by updateState.
     */
    private int mLastPosition = -1;
    private int mLastRealPosition = -1;

    @Override
    public void onPageSelected(int position) {
        // The previous values are captured before the fields change, because they are needed for
        // hideItem and the indicator reset.
        final int lastPos = mLastPosition;
        final int lastRealPos = mLastRealPosition;
        MLog.debug(TAG, "onPageSelected position: %d, lastPos: %d", position, lastPos);
        //过滤掉重复触发的接口
        if (lastPos == position) {
            // Returns when the pager reports the same page again.
            return;
        }
        // The view is moved into the selected container before anything else, so the selected page
        // never shows an empty filler.
        checkItemContainer(position);
        mLastPosition = position;
        //真实的索引位置（排除首尾的特殊填坑View）
        final int newRealPosition = toRealPosition(position);
        MLog.debug(TAG, "onPageSelected lastRealPos: %d, newRealPos: %d", lastRealPos, newRealPosition);
        // A filler jump such as page 4 to page 1 with 3 items keeps real position 0, so showItem
        // and hideItem are not called twice for the same item.
        if (newRealPosition == lastRealPos) {
            //真实位置没有变化，直接返回即可
            return;
        }
        mLastRealPosition = newRealPosition;
        if (mActionAdapter != null) {
            try {
                //前面触发的位置然后进行hideItem操作，只有合法的区间段才会执行操作
                if (lastRealPos >= 0 && lastRealPos < mViewList.size()) {
                    MLog.debug(TAG, "hideItem realPos: " + lastRealPos);
                    // Adapter exceptions are caught below, so a failing hideItem or showItem does
                    // not break paging.
                    mActionAdapter.hideItem(lastRealPos, mViewList.get(lastRealPos));
                }
                if (newRealPosition >= 0 && newRealPosition < mViewList.size()) {
                    MLog.debug(TAG, "showItem realPos: " + newRealPosition);
                    mActionAdapter.showItem(newRealPosition, mViewList.get(newRealPosition));
                    PerfActionLog.add("BannerPoll_%s", mActionAdapter);
                }
            } catch (Exception e) {
                MLog.error(TAG, "onPageSelected error", e);
            }
        }
        // Only the dot styles have indicator images to switch.
        if (bannerStyle == 1
            || bannerStyle == 4
            || bannerStyle == 5) {
            if (lastRealPos >= 0 && lastRealPos < indicatorImages.size()) {
                indicatorImages.get(lastRealPos).setImageResource(mIndicatorUnselectedResId);
            }
            if (newRealPosition >= 0 && newRealPosition < indicatorImages.size()) {
                indicatorImages.get(newRealPosition).setImageResource(mIndicatorSelectedResId);
            }
        }
        switch (bannerStyle) {
            case 2:
                // Shows a one-based position: real position 1 of 3 items gives "2/3".
                numIndicator.setText((newRealPosition + 1) + "/" + getCount());
                break;
            case 3:
                numIndicatorInside.setText((newRealPosition + 1) + "/" + getCount());
                if (mActionAdapter != null) {
                    // The adapter decides whether this item has a title; when it returns false,
                    // the whole title bar is hidden.
                    if (mActionAdapter.displayTitle(newRealPosition, bannerTitle)) {
                        titleLayout.setVisibility(View.VISIBLE);
                        bannerTitle.setVisibility(View.VISIBLE);
                    } else {
                        titleLayout.setVisibility(View.GONE);
                        bannerTitle.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
            case 5:
                if (mActionAdapter != null) {
                    if (mActionAdapter.displayTitle(newRealPosition, bannerTitle)) {
                        titleLayout.setVisibility(View.VISIBLE);
                        bannerTitle.setVisibility(View.VISIBLE);
                    } else {
                        titleLayout.setVisibility(View.GONE);
                        bannerTitle.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes auto play only when the current data still allows it.
        if (checkCanAutoPlay()) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the flag as well, so visibility callbacks do not restart it while
        // detached.
        stopAutoPlay();
    }

    @Override
    public void onAutoPause() {
        // Uses a full stop, so only onAutoResume or reattaching starts the loop again.
        stopAutoPlay();
    }

    @Override
    public void onAutoResume() {
        if (checkCanAutoPlay()) {
            startAutoPlay();
        }
    }

    /**
     * Holds the banner weakly, so a container keeps no strong reference back to the Banner; once
     * the banner is collected, touches return false.
     */
    private static class NoLeakOnTouchListener implements View.OnTouchListener {
        private final WeakReference<Banner> mBanner;

        public NoLeakOnTouchListener(Banner banner) {
            this.mBanner = new WeakReference<>(banner);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The tag set in getItemContainerList is the page index; untagged views are ignored.
            Object pos = v.getTag();
            Banner banner = mBanner.get();
            if (pos instanceof Integer && banner != null) {
                int realPos = banner.toRealPosition((Integer) pos);
                if (banner.mActionAdapter != null) {
                    return banner.mActionAdapter.onTouch(realPos, v, event);
                }
            }
            return false;
        }
    }

    private static class NoLeakOnClickListener implements View.OnClickListener {
        private final WeakReference<Banner> mBanner;

        public NoLeakOnClickListener(Banner banner) {
            this.mBanner = new WeakReference<>(banner);
        }

        @Override
        public void onClick(View v) {
            Object pos = v.getTag();
            Banner banner = mBanner.get();
            if (pos instanceof Integer && banner != null) {
                final int realPos = banner.toRealPosition((Integer) pos);
                if (banner.mActionAdapter != null) {
                    long clickInterval = System.currentTimeMillis() - banner.mLastClickTime;
                    //距上次点击超过点击间隔才响应
                    if (clickInterval > banner.mClickInterval) {
                        banner.mLastClickTime = System.currentTimeMillis();
                        banner.mActionAdapter.onClick(realPos, v);
                    } else {
                        MLog.info(TAG, "onClick ignore, clickInterval: %d not match", clickInterval);
                    }
                }
            }
        }
    }
}
