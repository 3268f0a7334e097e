/*
 * Drives a Banner of three items through its ViewPager under Robolectric. It checks indicators,
 * automatic paging every 1000 ms, looping past the last item, the show, hide and click callbacks,
 * and pausing while touched or not visible. The adapter logs each callback in mEvents and keeps
 * each created item in mItems. Time moves with idle, which steps the looper and the pager's scroll
 * together, since the pager only moves when computeScroll runs.
 */
package com.yy.appbase.ui.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Callback log, in the order the banner makes the calls.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Item views in creation order; the first is used to reach the page that wraps it and to click
     * it.
     */
    private final List<View> mItems = new ArrayList<>();
    private Banner mBanner;
    private ViewPager mPager;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mBanner = new Banner(activity);
        // Adding the banner to the activity with a 300 px height gives the pager a size to lay out
        // its pages.
        activity.setContentView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        BannerActionAdapter adapter = new BannerActionAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View createItem(Context context, int position) {
                TextView item = new TextView(context);
                item.setText("item " + position);
                mItems.add(item);
                return item;
            }

            @Override
            public void showItem(int position, View view) {
                mEvents.add("show " + position);
            }

            @Override
            public void hideItem(int position, View view) {
                mEvents.add("hide " + position);
            }

            @Override
            public void onClick(int position, View view) {
                mEvents.add("click " + position);
            }
        };
        // Pages advance every 1000 ms; after notifyDataSetChanged the banner has taken up the
        // three items, as the indicator count shows.
        mBanner.setActionAdapter(adapter).setDelayTime(1000);
        adapter.notifyDataSetChanged();
        mPager = mBanner.findViewById(R.id.bannerViewPager);
        // Runs posted setup work with no time passing.
        idle(0);
    }

    /**
     * Runs the main looper for that time in 10 ms frames. Robolectric draws no frames, so each
     * one lets the pager compute its scroll, as drawing would.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        // Steps stop at end, so the last one may be shorter than 10 ms.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, end - SystemClock.uptimeMillis())));
            mPager.computeScroll();
        }
    }

    @Test
    public void showsItemsWithIndicatorsAndPagesByItself() {
        LinearLayout indicator = mBanner.findViewById(R.id.circleIndicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(3, indicator.getChildCount());
        assertEquals(View.GONE, mBanner.findViewById(R.id.bannerDefaultImage).getVisibility());
        // The first item sits at pager position 1, not 0.
        assertEquals(1, mPager.getCurrentItem());
        // Each item is wrapped in one view that the pager holds directly.
        assertSame(mPager, ((View) mItems.get(0).getParent()).getParent());

        // After 1000 ms the banner has moved on to position 2.
        idle(1000);
        assertEquals(2, mPager.getCurrentItem());
        idle(1000);
        idle(1000);
        // Page 4 is the padding twin of page 1: the banner loops on to the first item.
        assertEquals("[show 0, hide 0, show 1, hide 1, show 2, hide 2, show 0]", mEvents.toString());
        // Within 900 ms of landing on the padding page the pager stands at position 1 again,
        // before the next 1000 ms tick.
        idle(900);
        assertEquals(1, mPager.getCurrentItem());

        ((View) mItems.get(0).getParent()).performClick();
        assertEquals("click 0", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void pausesWhileTouchedOrHidden() {
        long now = SystemClock.uptimeMillis();
        // A held touch stops paging: three seconds pass with the pager still at position 1.
        mBanner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(3000);
        assertEquals(1, mPager.getCurrentItem());
        // Ending the touch with a cancel resumes paging, one step after 1000 ms.
        mBanner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idle(1000);
        assertEquals(2, mPager.getCurrentItem());

        // While INVISIBLE the banner does not page; made visible again, it resumes and reaches
        // position 3 after one more second.
        mBanner.setVisibility(View.INVISIBLE);
        idle(3000);
        assertEquals(2, mPager.getCurrentItem());
        mBanner.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(3, mPager.getCurrentItem());
    }
}
