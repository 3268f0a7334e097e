/*
 * Shows that MaxHeightRecyclerView caps its measured height at the maxHeight attribute and
 * otherwise measures like a RecyclerView. A list of 50 px rows is measured against a 2000 px
 * AT_MOST limit twice: once with more rows than fit under the cap, once with few. A list built
 * without attributes is measured against an exact height.
 */
package com.yy.appbase.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightRecyclerViewTest {

    @Test
    public void manyRowsMeasureNoTallerThanTheCap() {
        Application app = RuntimeEnvironment.getApplication();
        // maxHeight is given in px so the cap is exactly 300 whatever the screen density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeight, "300px")
                .build();
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(app, attrs);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new Rows(50));

        // An AT_MOST of 2000 leaves the list room to grow, so only the cap can hold it to 300.
        int unbounded = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), unbounded);
        // 50 rows of 50 px want 2500 px, so the height stops at the 300 px cap.
        assertEquals(300, list.getMeasuredHeight());

        list.setAdapter(new Rows(2));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), unbounded);
        // Two rows need 2 × 50 = 100 px, below the cap, so the list wraps its content.
        assertEquals(100, list.getMeasuredHeight());

        // Made from code without a cap, the list keeps its parent's height.
        MaxHeightRecyclerView uncapped = new MaxHeightRecyclerView(app);
        uncapped.setLayoutManager(new LinearLayoutManager(app));
        uncapped.setAdapter(new Rows(50));
        // With no cap, an EXACTLY 200 spec is kept even though 50 rows would need 2500 px.
        uncapped.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, uncapped.getMeasuredHeight());
    }

    /** Rows 50 px high. */
    static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mCount;

        Rows(int count) {
            mCount = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The expected heights of 100 and 300 are multiples of this row height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
