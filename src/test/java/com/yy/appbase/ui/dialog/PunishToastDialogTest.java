/*
 * Tests three forms of PunishToastDialog: a ban notice with an end time, a plain room message, and
 * a sheet offering block and more-report actions. Every callback goes into mCalls, from both the
 * OkCancelDialogListener and the CancelReport that show attaches. Each test can then assert the
 * exact calls and their order after a click. Clicks run the main looper so posted dismissals and
 * callbacks finish before the checks.
 */
package com.yy.appbase.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PunishToastDialogTest {
    /**
     * Shared log of callback names; JUnit makes a new instance for each test method, so it starts
     * empty every time.
     */
    private final List<String> mCalls = new ArrayList<>();
    private Activity mActivity;

    /**
     * Logs ok and cancel from the dialog's listener.
     */
    private final OkCancelDialogListener mListener = new OkCancelDialogListener() {
        @Override
        public void onOk() {
            mCalls.add("ok");
        }

        @Override
        public void onCancel() {
            mCalls.add("cancel");
        }
    };

    /**
     * Logs the report callbacks; show attaches it to every dialog before it is displayed.
     */
    private final PunishToastDialog.CancelReport mReport = new PunishToastDialog.CancelReport() {
        @Override
        public void cancelReport() {
            mCalls.add("cancelReport");
        }

        @Override
        public void onMoreReportClick() {
            mCalls.add("more");
        }
    };

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(PunishToastDialog punishDialog) {
        punishDialog.setCancelReport(mReport);
        new DialogLinkManager(mActivity).showDialog(punishDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view, then runs queued main-looper work, since closing the dialog and its callbacks
     * may be posted.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loginBanShowsMessageWithTimeAndAppealCallsOk() {
        // The four-argument form puts the message and the banned-until time on two lines.
        Dialog dialog = show(new PunishToastDialog(R.drawable.ic_punish, "2030-01-01", "You are banned.", mListener));
        assertEquals("You are banned.\nBanned until 2030-01-01", text(dialog, R.id.action_sheet_text_new));
        // After layout the content is at least 280 dp wide, converted with the display density,
        // and the window background is transparent.
        shadowOf(Looper.getMainLooper()).idle();
        View content = (View) dialog.findViewById(R.id.action_sheet_text_new).getParent();
        assertTrue(content.getWidth() >= 280 * content.getResources().getDisplayMetrics().density);
        assertEquals(PixelFormat.TRANSPARENT, dialog.getWindow().getDecorView().getBackground().getOpacity());

        // Appeal calls onOk and then cancelReport, in that order, and closes the dialog.
        click(dialog, R.id.tv_appeal);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("ok", "cancelReport"), mCalls);
    }

    @Test
    public void roomListShowsMessageAndCancelReportsTheCancel() {
        Dialog dialog = show(new PunishToastDialog(R.drawable.ic_punish, "Room closed.", mListener));
        assertEquals("Room closed.", text(dialog, R.id.action_sheet_text_new));

        // Cancel closes the dialog and logs only cancelReport; the listener's onCancel is not
        // called.
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancelReport"), mCalls);
    }

    @Test
    public void roomSheetOffersBlockAndMoreReport() {
        // With BLOCK_TYPE_PERSON the ok button reads the block-person label, and the block
        // listener gets that type, logged as block 2.
        PunishToastDialog punishDialog = new PunishToastDialog(0, mListener);
        punishDialog.setBlockType(PunishToastDialog.BLOCK_TYPE_PERSON);
        punishDialog.setBlockListener(blockType -> mCalls.add("block " + blockType));
        Dialog dialog = show(punishDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.btn_block_person), text(dialog, R.id.punish_ok_tv));

        // showMoreReport hides the context text and shows the more-report button; clicking it
        // calls onMoreReportClick, then ok passes the block type and closes the dialog.
        punishDialog.showMoreReport();
        assertEquals(View.GONE, dialog.findViewById(R.id.punish_context_tv).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.btn_more_report), text(dialog, R.id.tv_more_report));
        click(dialog, R.id.tv_more_report);
        click(dialog, R.id.punish_ok_tv);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("more", "block 2"), mCalls);
    }
}
