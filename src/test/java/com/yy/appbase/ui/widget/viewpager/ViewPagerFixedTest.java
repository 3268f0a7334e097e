/*
 * Robolectric tests of ViewPagerFixed with three FrameLayout pages, each holding a
 * RecycleImageView that has a drawable. The adapter adds and removes these shared page views. A
 * static global page-change listener logs selections and scroll states into mEvents, and tearDown
 * clears it so it does not reach later tests. One test drives a smooth scroll to page 1, then
 * checks the events and that the settled page is the one whose image keeps its drawable. The other
 * checks the item-info lookups by position and by child.
 */
package com.yy.appbase.ui.widget.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.view.RecycleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerFixedTest {
    private final List<String> mEvents = new ArrayList<>();
    /**
     * mPages and mImages share index order: page i holds image i.
     */
    private final List<View> mPages = new ArrayList<>();
    private final List<RecycleImageView> mImages = new ArrayList<>();
    private ViewPagerFixed mPager;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            FrameLayout page = new FrameLayout(activity);
            RecycleImageView image = new RecycleImageView(activity);
            image.setImageResource(R.drawable.icon_default_photo);
            page.addView(image);
            mPages.add(page);
            mImages.add(image);
        }
        mPager = new ViewPagerFixed(activity);
        mPager.setAdapter(new YYViewPager.ReversingAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key, because instantiateItem returns the view it
                // added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Static, so it hears every ViewPagerFixed; tearDown resets it to null.
        ViewPagerFixed.setGlobalOnPageChangeListener(new ViewPagerFixed.MyGLobalOnPageChangeListener() {
            @Override
            public void onPageScrolled(ViewPagerFixed viewPager, int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(ViewPagerFixed viewPager, int position) {
                mEvents.add("selected " + position);
            }

            @Override
            public void onPageScrollStateChanged(ViewPagerFixed viewPager, int state) {
                mEvents.add("state " + state);
            }
        });
        activity.setContentView(mPager);
        // Idling runs the first layout so the pager can instantiate its pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ViewPagerFixed.setGlobalOnPageChangeListener(null);
    }

    @Test
    public void settledPageIsHeardAndKeepsItsImagesWhileOthersRecover() {
        mPager.setCurrentItem(1, true);
        // Robolectric draws no frames: each step lets the pager compute its scroll, as drawing would.
        long end = SystemClock.uptimeMillis() + 1000;
        // Advances the looper clock 10 ms per step for 1 s, calling computeScroll each time so the
        // smooth scroll can run to its end.
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            mPager.computeScroll();
        }

        // In ViewPager's scroll states 2 is settling and 0 is idle, so the selection of page 1 is
        // reported between the start and end of settling.
        assertEquals("[state 2, selected 1, state 0]", mEvents.toString());
        // Pages 0 and 2 have lost their image drawables while page 1 keeps its own.
        assertNull(mImages.get(0).getDrawable());
        assertNotNull(mImages.get(1).getDrawable());
        assertNull(mImages.get(2).getDrawable());
    }

    @Test
    public void itemInfoComesFromViewPager() throws Exception {
        // The returned info is ViewPager's internal item record; its private object field, read by
        // reflection, holds the page the adapter returned.
        Object info = mPager.infoForPositionNow(1);
        Field object = info.getClass().getDeclaredField("object");
        object.setAccessible(true);
        assertSame(mPages.get(1), object.get(info));
        assertSame(info, mPager.infoForChildNow(mPages.get(1)));
        // Position 7 lies past the three pages, so there is no info.
        assertNull(mPager.infoForPositionNow(7));
    }
}
