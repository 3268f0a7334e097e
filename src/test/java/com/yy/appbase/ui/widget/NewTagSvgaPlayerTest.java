/*
 * Checks that NewTagSvgaPlayer, given an item view, a stub id and a DResource, fetches the tag
 * animation, inflates it from the stub and plays it. Turning the tag off stops it, even when the
 * off comes before loading has finished. A MockWebServer serves the resource body, and the
 * DResource carries the MD5 of that same body. The stub gets an inflater whose factory turns the
 * layout's View tag into an SVGAImageView, so the inflated child can be checked for animation.
 */
package com.yy.appbase.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NewTagSvgaPlayerTest {
    /**
     * Id given to the stub and passed to the player so it can reach the stub inside the item.
     */
    private static final int STUB_ID = 0x7f7f0001;
    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Shuts the server down after each test so its port and threads are released.
     */
    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /** An item view with a stub whose layout, as an app's would, inflates to an SVGAImageView. */
    private FrameLayout itemView(Activity activity) {
        FrameLayout item = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.layout_leave_view);
        stub.setId(STUB_ID);
        // A cloned inflater carries the factory without changing the activity's own inflater.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Only tags named View become an SVGAImageView; returning null leaves every other
                // tag to normal inflation.
                return "View".equals(name) ? new SVGAImageView(context, attrs) : null;
            }
        });
        stub.setLayoutInflater(inflater);
        item.addView(stub);
        // Setting the item as content view places it in the activity's view tree.
        activity.setContentView(item);
        return item;
    }

    @Test
    public void newTagIsResolvedInflatedAndPlayedThenStopped() throws Exception {
        // One response is queued; the request count check below shows the player fetched it
        // exactly once.
        mServer.enqueue(new MockResponse().setBody("a new tag movie"));
        DResource res = new DResource("appbase", "new_tag.svga", MD5Utils.getMd5StringNew("a new tag movie"),
                mServer.url("/new_tag.svga").toString(), 0, 0);
        FrameLayout item = itemView(Robolectric.buildActivity(Activity.class).setup().get());
        NewTagSvgaPlayer<Object> player = new NewTagSvgaPlayer<>(item, STUB_ID, res);

        player.updateNewTag(true);
        // Waits up to about five seconds, in steps of a 10 ms real sleep plus a looper run, until
        // the stub has been replaced by an SVGAImageView that is animating.
        for (int i = 0; i < 500 && !(item.getChildAt(0) instanceof SVGAImageView && ((SVGAImageView) item.getChildAt(0)).isAnimating()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SVGAImageView svga = (SVGAImageView) item.getChildAt(0);
        assertTrue(svga.isAnimating());
        // The player sets the movie to loop three times.
        assertEquals(3, svga.getLoops());
        assertEquals(1, mServer.getRequestCount());

        player.updateNewTag(false);
        assertFalse(svga.isAnimating());

        // A stop before the path lookup answers keeps the tag still.
        player.updateNewTag(true);
        player.updateNewTag(false);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(svga.isAnimating());
    }
}
