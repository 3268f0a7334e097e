/*
 * Checks CommonPickerListView as a three-row wheel, where the middle row is the selected one. A
 * 300 by 300 view is fed rows 100 px high, so it shows three rows. The adapter loops a five-item
 * list over Integer.MAX_VALUE positions, so getSelectedPosition takes the list size to map a list
 * position back to an item index. Layout is forced by hand after each change, since the view is
 * never attached to a window.
 */
package com.yy.appbase.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonPickerListViewTest {
    /**
     * Item count of the looping list; the same value is passed to setTransSelection and
     * getSelectedPosition.
     */
    private static final int SIZE = 5;
    private CommonPickerListView mPicker;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeContext.sApplicationContext = app;
        mPicker = new CommonPickerListView(app);
        mPicker.setAdapter(new LoopingRows());
        layout();
    }

    @Test
    public void transSelectionBringsTheRowToTheMiddleAndHighlightsIt() {
        // Selecting item 2 puts it in the middle of three rows: child 1 reads item 2 in black,
        // while the row above keeps the txt_color_four color.
        mPicker.setTransSelection(2L, SIZE);
        layout();

        assertEquals(2, mPicker.getSelectedPosition(SIZE));
        TextView middle = (TextView) mPicker.getChildAt(1);
        assertEquals("item 2", middle.getText().toString());
        assertEquals(ResourceUtils.getColor(R.color.black), middle.getCurrentTextColor());
        assertEquals(ResourceUtils.getColor(R.color.txt_color_four), ((TextView) mPicker.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void scrollStoppingPastTheOffsetSnapsToTheNextRow() {
        mPicker.setTransSelection(2L, SIZE);
        layout();
        int first = mPicker.getFirstVisiblePosition();

        // Offsetting the first row by -80 leaves 80 of its 100 px hidden; when scrolling goes idle
        // the picker snaps forward one row, so the selected item becomes 3.
        mPicker.setSelectionFromTop(first, -80);
        layout();
        mPicker.onScrollStateChanged(mPicker, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        layout();
        assertEquals(first + 1, mPicker.getFirstVisiblePosition());
        assertEquals(3, mPicker.getSelectedPosition(SIZE));

        // An offset of -50, half a row, does not move on: the first position stays and the row
        // snaps back to a top of 0.
        mPicker.setSelectionFromTop(first + 1, -50);
        layout();
        mPicker.onScrollStateChanged(mPicker, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        layout();
        assertEquals(first + 1, mPicker.getFirstVisiblePosition());
        assertEquals(0, mPicker.getChildAt(0).getTop());
    }

    /**
     * Measures and lays out at exactly 300 px square, room for three 100 px rows; needed after
     * each change so the children reflect it.
     */
    private void layout() {
        mPicker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        mPicker.layout(0, 0, 300, 300);
    }

    /** A looping list of SIZE items, rows of a third of the picker's height. */
    private static final class LoopingRows extends BaseAdapter {
        @Override
        public int getCount() {
            // A near-endless count lets the picker scroll either way; getItem wraps with position
            // % SIZE, so position 7 shows item 2.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return "item " + position % SIZE;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused when they are TextViews; the fixed 100 px row height is what the
            // -80 and -50 scroll offsets are measured against.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            row.setText((String) getItem(position));
            return row;
        }
    }
}
