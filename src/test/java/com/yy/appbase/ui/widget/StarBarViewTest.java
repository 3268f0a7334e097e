/*
 * Renders StarBarView into a bitmap with Robolectric's native graphics and samples pixels to check
 * which stars are lit. The first test sets sizes and both drawables by attributes and also checks
 * measuring. The second supplies the light star as a bitmap and the dark one as a drawable after
 * construction.
 */
package com.yy.appbase.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode draws real pixels, which the getPixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarBarViewTest {

    @Test
    public void fiveStarsWithMarkThreeLightTheFirstThree() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        StarBarView bar = new StarBarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starWidth, "20px")
                .addAttribute(R.attr.starDistance, "4px")
                .addAttribute(R.attr.starDarkDrawable, "@android:color/black")
                .addAttribute(R.attr.starLightDrawable, "@android:color/white")
                .build());
        // Five stars with mark 3 must light the first three.
        bar.setStarInfo(5, 3f);

        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Width is five stars plus four gaps, 5 × 20 + 4 × 4 = 116 px; height is one star, 20 px.
        assertEquals(5 * 20 + 4 * 4, bar.getMeasuredWidth());
        assertEquals(20, bar.getMeasuredHeight());
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        for (int star = 0; star < 5; star++) {
            int expected = star < 3 ? Color.WHITE : Color.BLACK;
            // Each star starts at star × (20 + 4) px, so x = star × 24 + 10 hits its centre: star
            // 2 is sampled at x 58.
            assertEquals("star " + star, expected, bitmap.getPixel(star * 24 + 10, 10));
        }
    }

    @Test
    public void lightBitmapGivenLaterLightsTheStars() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        StarBarView bar = new StarBarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starWidth, "20px")
                .addAttribute(R.attr.starTotal, "2")
                .build());
        Bitmap light = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        light.eraseColor(Color.RED);
        // The light bitmap and dark drawable are set before setStarInfo; with two stars and mark
        // 1, the first star, centred at 10,10, shows the red bitmap.
        bar.updateStarLightBitmap(light);
        bar.updateStarDarkDrawable(new ColorDrawable(Color.BLACK));
        bar.setStarInfo(2, 1f);
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
    }
}
