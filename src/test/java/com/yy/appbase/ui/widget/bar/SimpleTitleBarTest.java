/*
 * Robolectric tests that build a SimpleTitleBar inside an Activity from an attribute set giving
 * only a left title. They check that the left text, the default back icon, the centre title and
 * the right button show. They check that clicks on these parts reach the listeners that were set,
 * and that the right area holds just one of text, an icon row or a single icon at a time. Each
 * test starts from the fresh bar made in setUp, and mClicks records clicks in order, so one
 * assertion on its string form checks both which listeners fired and their order.
 */
package com.yy.appbase.ui.widget.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleTitleBarTest {
    /**
     * Click log shared by every listener in both tests, compared through its toString form such as
     * "[nav, save]".
     */
    private final List<String> mClicks = new ArrayList<>();
    private SimpleTitleBar mBar;

    @Before
    public void setUp() {
        // Set before any widget is built so code that reads RuntimeContext.sApplicationContext
        // finds the Robolectric application.
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mBar = new SimpleTitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftTitle, "Back")
                .build());
        // Attaching the bar to the activity's window is what lets isShown return true for its
        // children in the tests.
        activity.setContentView(mBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
    }

    @Test
    public void partsShowAndTheirClicksReachTheListeners() {
        TextView left = mBar.findViewById(R.id.simple_title_left_text);
        ImageView back = mBar.findViewById(R.id.simple_title_left_image);
        assertEquals("Back", left.getText().toString());
        assertTrue(left.isShown());
        // navIcon was not given: the default back icon shows.
        assertTrue(back.isShown());
        assertNotNull(back.getDrawable());

        mBar.setTitlte("Settings");
        assertTrue(mBar.getCenterTitleTextView().isShown());
        assertEquals("Settings", mBar.getCenterTitleTextView().getText().toString());

        mBar.setNavOnClickListener(v -> mClicks.add("nav"));
        mBar.setRightBtn("Save", v -> mClicks.add("save"));
        TextView save = mBar.findViewById(R.id.simple_title_right_txt);
        assertTrue(save.isShown());
        assertEquals("Save", save.getText().toString());

        ((View) left.getParent()).performClick();
        save.performClick();
        // The nav listener is reached through the left text's parent view, and the save click
        // follows, so the log must read nav then save.
        assertEquals("[nav, save]", mClicks.toString());
    }

    @Test
    public void rightAreaSwitchesBetweenTextAndIcons() {
        // Text is set first and then replaced by the icon array, so the child-count check below
        // proves the text no longer shares title_right with the icons.
        mBar.setRightBtn("Save");
        mBar.setRightBtn(new int[]{R.drawable.icon_nav_back, R.drawable.icon_default_photo, R.drawable.gray_radius},
                v -> mClicks.add("icon " + v.getTag()));
        ViewGroup right = mBar.findViewById(R.id.title_right);
        // Three drawables are passed but the row holds two icons; clicking index 1 logs "icon 1",
        // so each icon's tag carries its index.
        assertEquals(1, right.getChildCount());
        ViewGroup icons = (ViewGroup) right.getChildAt(0);
        assertEquals(2, icons.getChildCount());
        icons.getChildAt(1).performClick();

        mBar.setRightBtn(R.drawable.icon_nav_back, v -> mClicks.add("icon"));
        // Switching to a single icon again leaves one child in title_right, now the
        // simple_title_right image.
        assertEquals(1, right.getChildCount());
        ImageView icon = mBar.findViewById(R.id.simple_title_right);
        assertTrue(icon.isShown());
        icon.performClick();
        assertEquals("[icon 1, icon]", mClicks.toString());
    }
}
