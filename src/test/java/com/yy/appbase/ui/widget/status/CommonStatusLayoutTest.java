/*
 * Robolectric tests of CommonStatusLayout, which lays one status page over its content child:
 * loading, error, no data, network error, retry, or a custom view. showContent removes that page
 * again. newLayout adds a TextView as content, routes request callbacks into mRequests and
 * attaches the layout; page then checks that exactly one visible page of the expected type sits
 * above the content. The tests also fix the request codes: 1 for a tap on the error page, and 2
 * when a network-change notification finds the device newly online while the network error page
 * shows. setOnline drives connectivity through Robolectric's ConnectivityManager shadow.
 */
package com.yy.appbase.ui.widget.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonStatusLayoutTest {
    /**
     * Codes passed to the request callback, in the order they arrive.
     */
    private final List<Integer> mRequests = new ArrayList<>();
    private Activity mActivity;
    private View mContent;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Made fresh for each test; it becomes child 0 of the layout.
        mContent = new TextView(mActivity);
    }

    private CommonStatusLayout newLayout() {
        CommonStatusLayout layout = new CommonStatusLayout(mActivity);
        layout.addView(mContent);
        layout.setRequestCallback(mRequests::add);
        mActivity.setContentView(layout);
        return layout;
    }

    /** The one status page over the content, checked to be of the given type and showing. */
    private static View page(CommonStatusLayout layout, Class<?> type) {
        // Child 0 is the content and child 1 the page, so switching status must replace the
        // previous page rather than stack another.
        assertEquals(2, layout.getChildCount());
        View page = layout.getChildAt(1);
        // The failure message names the page's actual class when the type check fails.
        assertTrue(page.getClass().getSimpleName(), type.isInstance(page));
        assertEquals(View.VISIBLE, page.getVisibility());
        return page;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; a connected Wi-Fi info means online.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void eachStatusShowsOnePageOverTheContentAndHidingReturnsToIt() {
        CommonStatusLayout layout = newLayout();
        layout.showLoading();
        page(layout, LoadingStatusLayout.class);
        layout.showError(R.drawable.default_no_network, "Failed");
        TextView text = page(layout, ErrorStatusLayout.class).findViewById(R.id.status_text);
        assertEquals("Failed", text.getText().toString());
        layout.showNoData(R.drawable.default_no_network, "Empty", new View(mActivity));
        // The no-data page shown is the same instance the layout returns from its getter.
        assertSame(layout.getNoDataStatusLayout(), page(layout, NoDataStatusLayout.class));
        layout.showNetworkError();
        text = page(layout, ErrorStatusLayout.class).findViewById(R.id.status_text);
        assertEquals(mActivity.getString(R.string.check_network_and_retry), text.getText().toString());
        List<View> tries = new ArrayList<>();
        // Collects the clicked views, so a single tap on the retry button must give exactly one
        // entry.
        layout.showNetErrorTryAgain(tries::add);
        page(layout, NetErrorTryAgainLayout.class).findViewById(R.id.net_error_try_again).performClick();
        assertEquals(1, tries.size());
        View custom = new View(mActivity);
        // A custom page still in another layout moves over.
        new FrameLayout(mActivity).addView(custom);
        // The custom view still has a parent, and a view with a parent cannot be added to another
        // ViewGroup, so showCustomStatusView has to detach it before adding it.
        layout.showCustomStatusView(custom);
        assertSame(custom, page(layout, View.class));

        // Returning to content leaves only the content child and sets the custom page to GONE.
        layout.showContent();
        assertEquals(1, layout.getChildCount());
        assertSame(mContent, layout.getChildAt(0));
        assertEquals(View.GONE, custom.getVisibility());
    }

    @Test
    public void tapOnTheErrorPageRequestsAgainWithOne() {
        CommonStatusLayout layout = newLayout();
        layout.showError();
        page(layout, ErrorStatusLayout.class).performClick();
        assertEquals(Arrays.asList(1), mRequests);
    }

    @Test
    public void networkComingBackWhileTheNetworkErrorPageShowsRequestsWithTwo() {
        // Offline before the layout exists, so the first notification sees no change and makes no
        // request.
        setOnline(false);
        CommonStatusLayout layout = newLayout();
        layout.showNetworkError();
        // The same notification is sent three times; only connectivity differs between sends, so
        // the request depends on the offline-to-online transition rather than on the notification
        // alone.
        Notification change = Notification.obtain(NotificationDef.N_NETWORK_STATE_CHANGE);
        NotificationCenter.getGlobalInstance().notify(change);
        assertEquals(Arrays.asList(), mRequests);

        setOnline(true);
        NotificationCenter.getGlobalInstance().notify(change);
        assertEquals(Arrays.asList(2), mRequests);
        // still online: no transition, no second request
        NotificationCenter.getGlobalInstance().notify(change);
        assertEquals(Arrays.asList(2), mRequests);
    }
}
