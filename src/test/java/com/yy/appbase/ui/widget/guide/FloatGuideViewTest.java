/*
 * Robolectric tests, with native graphics so drawing yields real pixels, of FloatGuideView. setUp
 * places a 100x60px target at (100, 200) in a FrameLayout beside the guide, idles the main looper
 * so both are laid out, registers a callback that logs every event into mEvents, and starts the
 * guide on the target. The tests draw the guide into a bitmap to check the dimmed overlay and its
 * clear hole, tap outside or on the card, or let time pass. They then compare the logged event
 * order and check that the guide has left its parent.
 */
package com.yy.appbase.ui.widget.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.base.env.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatGuideViewTest {
    /**
     * Callback events in order, such as "guide false", "outside" and "hidden".
     */
    private final List<String> mEvents = new ArrayList<>();
    private View mTarget;
    private FloatGuideView mGuide;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        mTarget = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 60);
        params.leftMargin = 100;
        params.topMargin = 200;
        root.addView(mTarget, params);
        mGuide = new FloatGuideView(activity);
        root.addView(mGuide);
        activity.setContentView(root);
        // Layout runs here, before startGuide, so the target already has the position and size the
        // guide reads.
        shadowOf(Looper.getMainLooper()).idle();
        mGuide.setCallback(new IFloatGuideCallback() {
            @Override
            public void setGuide(boolean guide) {
                mEvents.add("guide " + guide);
            }

            @Override
            public void onOutSideClick() {
                mEvents.add("outside");
            }

            @Override
            public void onCardClick() {
                mEvents.add("card");
            }

            @Override
            public void onGuideHide() {
                mEvents.add("hidden");
            }
        });
        mGuide.startGuide(mTarget);
    }

    @Test
    public void dimsAroundTheTargetAndEndsOnATapOutside() {
        // The bitmap matches the guide's laid-out size, so each pixel read below is a point in the
        // guide's own coordinates.
        Bitmap bitmap = Bitmap.createBitmap(mGuide.getWidth(), mGuide.getHeight(), Bitmap.Config.ARGB_8888);
        mGuide.draw(new Canvas(bitmap));
        // (150, 230) lies inside the target, x 100 to 200 and y 200 to 260, so it must be fully
        // clear; (20, 20) is far outside and must carry the dim alpha 0x80.
        int hole = bitmap.getPixel(150, 230);
        int dimmed = bitmap.getPixel(20, 20);
        assertEquals(0, Color.alpha(hole));
        assertEquals(0x80, Color.alpha(dimmed));
        // The hole reaches 10dp beyond the target on each side.
        int space = Math.round(10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        // At a density of 1, space is 10, so x = 91 must be clear and x = 88 dimmed; the +1 and -2
        // keep both probes off the hole's edge pixel.
        assertEquals(0, Color.alpha(bitmap.getPixel(100 - space + 1, 230)));
        assertEquals(0x80, Color.alpha(bitmap.getPixel(100 - space - 2, 230)));

        mGuide.performClick();
        // Running the looper 300 ms past the click lets the hide finish, so "hidden" is logged
        // after "outside" and the guide is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[guide false, outside, hidden]", mEvents.toString());
        assertNull(mGuide.getParent());
    }

    @Test
    public void tapOnTheHighlightedCardIsACardClick() {
        // Idling first lets work posted by startGuide run before the guide's single child, the
        // card, is read.
        shadowOf(Looper.getMainLooper()).idle();
        View card = mGuide.getChildAt(0);
        assertEquals(1, mGuide.getChildCount());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[guide false, card, hidden]", mEvents.toString());
    }

    @Test
    public void hidesItselfAfterItsTimeout() {
        // Nothing changes by 9000 ms, but by 10300 ms the guide is gone, so its timeout and hide
        // end between those marks; only "hidden" is logged, with no "guide false".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(View.VISIBLE, mGuide.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.GONE, mGuide.getVisibility());
        assertEquals("[hidden]", mEvents.toString());
        assertNull(mGuide.getParent());
    }
}
