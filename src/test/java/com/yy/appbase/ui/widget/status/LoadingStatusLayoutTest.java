/*
 * Robolectric tests of the loading page that CommonStatusLayout shows; the layout is given no
 * content, so the page is its first child. They check that text, icon, progress and background
 * setters show or hide the right views, and that a top margin moves the loading container down
 * while keeping it centred. They also check that the SVGA animation starts once the page shows and
 * stops when hidden, and that a dynamic resource served by MockWebServer sets the animation view's
 * size. waitFor pumps the main looper until a condition holds, for work that finishes off the test
 * thread.
 */
package com.yy.appbase.ui.widget.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.MD5Utils;
import com.yy.hiyo.dyres.inner.DResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingStatusLayoutTest {
    private final MockWebServer mServer = new MockWebServer();
    private CommonStatusLayout mLayout;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new CommonStatusLayout(activity);
        activity.setContentView(mLayout);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Tries up to 500 times with 10 ms sleeps, about 5 s, and returns either way; the caller
     * asserts the condition afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoadingStatusLayout loading() {
        // With no content added, the loading page is child 0.
        View page = mLayout.getChildAt(0);
        assertTrue(page instanceof LoadingStatusLayout);
        return (LoadingStatusLayout) page;
    }

    @Test
    public void textIconAndProgressSettersShow() {
        // The boolean shows the icon, while progress stays GONE until the background variant asks
        // for it.
        mLayout.showLoading("Loading", true);
        LoadingStatusLayout page = loading();
        TextView text = page.findViewById(R.id.loading_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Loading", text.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_icon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_progress).getVisibility());

        // The earlier page reference sees the progress and blue background, so the same page
        // instance is updated rather than replaced.
        mLayout.showLoadingWithBG(Color.BLUE, true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(Color.BLUE, ((ColorDrawable) page.getBackground()).getColor());
        // Passing false hides the icon on that same page.
        mLayout.showLoading("Loading", false);
        assertEquals(View.GONE, page.findViewById(R.id.loading_icon).getVisibility());
    }

    @Test
    public void topMarginKeepsTheLoadingCentredHorizontally() {
        mLayout.setLoadingTopMargin(40);
        mLayout.showLoading();
        LoadingStatusLayout page = loading();
        // A layout pass so getTop and getLeft hold real values.
        shadowOf(Looper.getMainLooper()).idle();
        View container = page.findViewById(R.id.loading_container);
        assertEquals(40, container.getTop());
        // The container's centre must sit within 1px of the page's centre.
        assertEquals(page.getWidth() / 2.0, container.getLeft() + container.getWidth() / 2.0, 1);
    }

    @Test
    public void animationRunsWhileShownAndStopsWhenHidden() throws Exception {
        mLayout.showLoading();
        SVGAImageView svga = loading().findViewById(R.id.svga_loading);
        // The animation starts asynchronously after showLoading, hence the wait; hideLoading stops
        // it at once, and a second showLoading restarts it with no wait.
        waitFor(svga::isAnimating);
        assertTrue(svga.isAnimating());

        mLayout.hideLoading();
        assertFalse(svga.isAnimating());
        mLayout.showLoading();
        assertTrue(svga.isAnimating());
    }

    @Test
    public void dynamicResourceAnimationIsSized() {
        // The MD5 of the exact body is given so the resource matches what the server returns.
        mServer.enqueue(new MockResponse().setBody("a loading movie"));
        DResource res = new DResource("appbase", "loading_test.svga", MD5Utils.getMd5StringNew("a loading movie"),
                mServer.url("/loading_test.svga").toString(), 0, 0);

        // 90 and 45 reach the SVGA view's layout params straight away, without waiting for the
        // download.
        mLayout.showLoading("Please wait", res, 90, 45);
        SVGAImageView svga = loading().findViewById(R.id.svga_loading);
        assertEquals(90, svga.getLayoutParams().width);
        assertEquals(45, svga.getLayoutParams().height);
    }
}
