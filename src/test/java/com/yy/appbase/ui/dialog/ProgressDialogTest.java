/*
 * Exercises ProgressDialog under Robolectric in three ways: a message with a spinner and
 * percentage text, the SVGA loading animation when no message is given, and the cancel and dismiss
 * listeners. Each test shows the dialog with DialogLinkManager on a fresh activity. It then looks
 * up views in the Dialog Robolectric last recorded, running the main looper whenever the dialog's
 * work is posted.
 */
package com.yy.appbase.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.appbase.R;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the latest dialog Robolectric recorded, so it is the right one only if nothing else
     * showed a dialog in between.
     */
    private Dialog show(ProgressDialog progressDialog) {
        new DialogLinkManager(mActivity).showDialog(progressDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void messageShowsWithTheSpinnerAndProgressAsAPercentage() {
        // A non-empty message shows the tip text and the spinner, and hides the SVGA view.
        ProgressDialog progressDialog = new ProgressDialog("Please wait", true, true, null);
        Dialog dialog = show(progressDialog);
        TextView tip = dialog.findViewById(R.id.tv_tip);
        assertEquals("Please wait", tip.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.svga_loading).getVisibility());

        progressDialog.setText("Uploading ");
        progressDialog.setMax(200);
        // The tip becomes the set text followed by progress over max as a whole percent: 37 out of
        // 200 is 18.5, shown as 18%.
        progressDialog.setProgress(37);
        assertEquals("Uploading 18%", tip.getText().toString());
    }

    @Test
    public void emptyMessagePlaysTheLoadingAnimationUntilDismissed() throws InterruptedException {
        // The no-argument dialog has no message, so the tip is gone and the SVGA view shows
        // instead.
        Dialog dialog = show(new ProgressDialog());
        SVGAImageView svga = dialog.findViewById(R.id.svga_loading);
        assertEquals(View.VISIBLE, svga.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_tip).getVisibility());

        // The animation does not start at once, so the loop sleeps in real time and runs the
        // looper, giving up after 500 tries of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !svga.isAnimating(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(svga.isAnimating());

        // Dismissing stops the animation once posted work has run.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(svga.isAnimating());
    }

    @Test
    public void cancelAndDismissListenersFire() {
        List<String> calls = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog("Please wait", true, true,
                d -> calls.add("dismiss"), d -> calls.add("cancel"));
        Dialog dialog = show(progressDialog);
        // Cancelling fires the cancel listener and, because a dialog's cancel also dismisses it,
        // the dismiss listener too.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("cancel"));
        assertTrue(calls.contains("dismiss"));

        ProgressDialog later = new ProgressDialog("Please wait", true, true, null);
        Dialog second = show(later);
        // A cancel listener set after the dialog is already shown is still called.
        later.setCancelListener(d -> calls.add("later cancel"));
        second.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("later cancel"));
    }
}
