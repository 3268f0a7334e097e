/*
 * Robolectric tests of HeadFrameImageView, an avatar container that can show an SVGA frame over
 * the avatar. A MockWebServer serves frame bodies and errors. loadFrame calls setHeadFrame and
 * pumps the main looper until the shared ImageLoadListener has logged one more result in mLoads,
 * so loads that finish on other threads are seen in order. The tests check how the avatar and
 * frame are sized from the 100px XML attribute, an optional scale, and setMaxSize with
 * setFrameWidthAndHeight. They also check that a colour resource becomes the border colour, and
 * which URLs show or hide the frame.
 */
package com.yy.appbase.ui.widget.headframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.opensource.svgaplayer.SVGADrawable;
import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HeadFrameImageViewTest {
    /**
     * Responses are handed out one per request in the order they were enqueued; tearDown shuts the
     * server down.
     */
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Each finished load appends "ready" or "failed", so the list length counts completed loads.
     */
    private final List<String> mLoads = new ArrayList<>();
    private final ImageLoader.ImageLoadListener mListener = new ImageLoader.ImageLoadListener() {
        @Override
        public void onResourceReady(Object resource, boolean isFromMemoryCache, DataSource dataSource) {
            mLoads.add("ready");
        }

        @Override
        public void onLoadFailed(Exception e) {
            mLoads.add("failed");
        }
    };
    private Activity mActivity;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /** A head frame of 100px from XML, with the given scale attribute unless null. */
    private HeadFrameImageView newView(String scale) {
        // 100px is the avatar's side read from XML; the scale attribute is added only when given.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.circleimageview_layout_width_height, "100px");
        if (scale != null) {
            attrs.addAttribute(R.attr.scale, scale);
        }
        HeadFrameImageView view = new HeadFrameImageView(mActivity, attrs.build());
        mActivity.setContentView(view);
        return view;
    }

    private void loadFrame(HeadFrameImageView view, String url) throws InterruptedException {
        int before = mLoads.size();
        view.setHeadFrame(url, mListener);
        // Polls up to 500 times at 10 ms, about 5 s, and stops once the log grows; if it never
        // grows the loop ends quietly and the caller's assertions fail.
        for (int i = 0; i < 500 && mLoads.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int size(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Both sized views are expected to be square, so one side stands for the size.
        assertEquals(lp.width, lp.height);
        return lp.width;
    }

    @Test
    public void avatarIsSizedToTheFrameRatio() throws Exception {
        mServer.enqueue(new MockResponse().setBody("frame movie"));
        HeadFrameImageView view = newView(null);
        View avatar = view.findViewById(R.id.fl_container);
        assertEquals(100, size(avatar));

        loadFrame(view, mServer.url("/frame.svga").toString());
        assertEquals(100, size(avatar));
        // The frame is 220/170 of the avatar: 100 * 220 / 170 = 129 in integer division, while the
        // avatar stays at 100.
        assertEquals(100 * 220 / 170, size(view.getFrameSvga()));

        // With max size on and the frame set to 220, the avatar shrinks to 170, the same 170:220
        // ratio worked the other way.
        view.setMaxSize(true);
        view.setFrameWidthAndHeight(220);
        assertEquals(220, size(view.getFrameSvga()));
        assertEquals(170, size(avatar));

        // Scale 0.8 makes the avatar 80 while the frame keeps the 100 attribute, and with no frame
        // loaded the frame view is INVISIBLE.
        HeadFrameImageView scaled = newView("0.8");
        assertEquals(80, size(scaled.findViewById(R.id.fl_container)));
        assertEquals(100, size(scaled.getFrameSvga()));
        assertEquals(View.INVISIBLE, scaled.getFrameSvga().getVisibility());
    }

    @Test
    public void borderColorResourceIsResolvedToItsColor() {
        HeadFrameImageView view = newView(null);
        view.setBorderColor(android.R.color.holo_red_dark);
        // A resource id goes in and the resolved colour value is what the field holds.
        assertEquals(mActivity.getColor(android.R.color.holo_red_dark), view.mBorderColor);
    }

    @Test
    public void frameFromTheServerShowsAndAnEmptyUrlOrAFailedLoadHidesIt() throws Exception {
        // The 200 body is served to /frame.svga and the 404 to /missing.svga, taken in order.
        mServer.enqueue(new MockResponse().setBody("frame movie"));
        mServer.enqueue(new MockResponse().setResponseCode(404));
        HeadFrameImageView view = newView(null);
        StepSvgaImageView frame = view.getFrameSvga();
        assertFalse(view.hasHeadFrameShow());

        loadFrame(view, mServer.url("/frame.svga").toString());
        assertTrue(view.hasHeadFrameShow());
        assertTrue(frame.isAnimating());
        assertTrue(frame.getDrawable() instanceof SVGADrawable);

        // An empty URL still reports "ready" to the listener, yet the frame is hidden as GONE.
        loadFrame(view, "");
        assertFalse(view.hasHeadFrameShow());
        assertEquals(View.GONE, frame.getVisibility());

        // The 404 reports "failed" and leaves the frame neither shown nor animating.
        loadFrame(view, mServer.url("/missing.svga").toString());
        assertFalse(view.hasHeadFrameShow());
        assertFalse(frame.isAnimating());
        assertEquals(Arrays.asList("ready", "ready", "failed"), mLoads);
    }
}
