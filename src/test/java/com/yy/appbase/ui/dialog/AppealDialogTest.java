/*
 * Drives an AppealDialog from opening to submit under Robolectric. It shows the dialog through
 * DialogLinkManager, waits out the agree countdown on the main looper, ticks agreement and moves
 * to the second page. There it picks a reason, types text and submits. A handler registered on
 * MsgDispatcher for BaseMsgDef.APPEAL_EVENT collects each ReportAppealBean sent, so the fields
 * built from room id, serial, token, reason and text can be checked.
 */
package com.yy.appbase.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.appbase.ui.webview.WebViewPage;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ReportAppealBean;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppealDialogTest {

    /**
     * Reads the shown text of a view in the dialog; the id must name a TextView or the cast fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeUnlocksAfterTheCountdownAndSubmitSendsTheAppeal() {
        Application app = RuntimeEnvironment.getApplication();
        // The dialog code reads the application through RuntimeContext, so it is set before
        // anything is built.
        RuntimeContext.sApplicationContext = app;
        List<ReportAppealBean> sent = new ArrayList<>();
        // Every appeal the dialog dispatches lands in sent; the final checks expect exactly one.
        MsgDispatcher.getInstance().registerMessage(BaseMsgDef.APPEAL_EVENT, msg -> sent.add((ReportAppealBean) msg.obj));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppealDialog appealDialog = new AppealDialog(activity);
        appealDialog.setRoomId("room-1");
        appealDialog.setSerial("serial-1");
        appealDialog.setToken("token-1");
        // The Dialog that DialogLinkManager creates is taken from Robolectric's record of the
        // latest dialog shown.
        new DialogLinkManager(activity).showDialog(appealDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebViewPage page = dialog.findViewById(R.id.webview);
        // The page loaded into the web view must end with the notitle flag.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&notitle=1"));
        View agree = dialog.findViewById(R.id.cb_check);
        View confirm = dialog.findViewById(R.id.tv_confirm);

        // Running queued main-looper work starts the countdown: the agree label carries a
        // five-second suffix and the box is still disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.title_agree_rule, " (5s)"), text(dialog, R.id.tv_agree));
        assertFalse(agree.isEnabled());
        // Advancing the fake clock five seconds ends the countdown, so the suffix becomes empty
        // and the box is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.title_agree_rule, ""), text(dialog, R.id.tv_agree));
        assertTrue(agree.isEnabled());

        // Ticking agree enables confirm; clicking confirm on page one swaps to page two, relabels
        // the button as submit and disables it again.
        agree.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_p2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_p1).getVisibility());
        assertEquals(app.getString(R.string.btn_submit), text(dialog, R.id.tv_confirm));
        assertFalse(confirm.isEnabled());

        ((RadioButton) dialog.findViewById(R.id.rb2)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.edit_appeal)).setText("It was not me");
        assertTrue(confirm.isEnabled());
        // Submitting closes the dialog and dispatches one bean: describe joins the stolen-reason
        // label and the typed text with a pipe, rb2 maps to type 2, and room id, serial and token
        // come from the setters.
        confirm.performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, sent.size());
        ReportAppealBean bean = sent.get(0);
        assertEquals(app.getString(R.string.appeal_type_stolen) + "|It was not me", bean.describe);
        assertEquals(2, bean.type);
        assertEquals("room-1", bean.mRoomId);
        assertEquals("serial-1", bean.serial);
        assertEquals("token-1", bean.token);
    }
}
