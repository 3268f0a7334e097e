/*
 * Tests BaseItemBinder through a MultiTypeAdapter on a RecyclerView inside a Robolectric activity.
 * Binding stores data in the holder, a change with a payload goes to onPartialUpdate instead of
 * binding again, and attach, removal and list visibility reach onViewShow and onViewHide. Holders
 * append to the shared mEvents list, and tests compare the whole list, so the order of events is
 * part of what is checked. mItems backs the adapter; tests change it and then tell the adapter.
 */
package com.yy.appbase.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class BaseItemBinderTest {
    /**
     * Tests compare this list whole, so both the order and the count of entries matter.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * "a" goes to the String binder and 1 to the Integer binder.
     */
    private final List<Object> mItems = new ArrayList<>(Arrays.asList("a", 1));
    private RecyclerView mList;
    private MultiTypeAdapter mAdapter;

    /** Logs what its holder hears; Strings get a plain TextView, Integers a YYFrameLayout. */
    private class LoggingBinder<T> extends BaseItemBinder<T, BaseItemBinder.ViewHolder<T>> {
        @NonNull
        @Override
        protected ViewHolder<T> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = new TextView(parent.getContext());
            return new ViewHolder<T>(view) {
                @Override
                public void setData(T data) {
                    // super.setData keeps the item, so getData returns it for the log lines and
                    // the assertions.
                    super.setData(data);
                    ((TextView) itemView).setText(String.valueOf(data));
                }

                @Override
                public void onPartialUpdate(T item, List<Object> payloads) {
                    // A change to "b" with the payload "title" logs "partial b [title]".
                    mEvents.add("partial " + item + " " + payloads);
                }

                @Override
                public void onViewShow() {
                    mEvents.add("show " + getData());
                }

                @Override
                public void onViewHide() {
                    mEvents.add("hide " + getData());
                }
            };
        }
    }

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(String.class, new LoggingBinder<>());
        // The String binder's TextView holder is wrapped in a YYFrameLayout, and the frame becomes
        // the Integer row's itemView; this holder has no onPartialUpdate override.
        mAdapter.register(Integer.class, new LoggingBinder<Integer>() {
            @NonNull
            @Override
            protected ViewHolder<Integer> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                ViewHolder<Integer> holder = super.onCreateViewHolder(inflater, parent);
                YYFrameLayout frame = new YYFrameLayout(parent.getContext());
                frame.addView(holder.itemView);
                return new ViewHolder<Integer>(frame) {
                    @Override
                    public void onViewShow() {
                        mEvents.add("show " + getData());
                    }

                    @Override
                    public void onViewHide() {
                        mEvents.add("hide " + getData());
                    }
                };
            }
        });
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, changes and removals finish within one looper idle.
        mList.setItemAnimator(null);
        mList.setAdapter(mAdapter);
        activity.setContentView(mList);
        // Idling lays out both rows, which logs both show events before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemsBindAndPayloadsGoToPartialUpdate() {
        RecyclerView.ViewHolder first = mList.findViewHolderForAdapterPosition(0);
        assertEquals("a", ((TextView) first.itemView).getText().toString());
        assertEquals(1, ((BaseItemBinder.ViewHolder<?>) mList.findViewHolderForAdapterPosition(1)).getData());

        mItems.set(0, "b");
        mAdapter.notifyItemChanged(0, "title");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("partial b [title]", mEvents.get(mEvents.size() - 1));
        // The holder still holds "a", so the payload path did not call setData.
        assertEquals("a", ((BaseItemBinder.ViewHolder<?>) first).getData());
    }

    @Test
    public void attachAndVisibilityGiveShowAndHide() {
        // Setup showed the rows in order: "a" first, then 1.
        assertEquals("[show a, show 1]", mEvents.toString());
        // Only the IRecycleView item hears that the list is hidden.
        mList.setVisibility(View.GONE);
        assertEquals("[show a, show 1, hide 1]", mEvents.toString());
        // Making the list visible again logs "show 1"; removing "a" then logs "hide a" as its row
        // is detached.
        mList.setVisibility(View.VISIBLE);
        mItems.remove(0);
        mAdapter.notifyItemRemoved(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show a, show 1, hide 1, show 1, hide a]", mEvents.toString());
    }
}
