/*
 * Drives PermissionHelperController.actionToCheckPermission for the camera permission, and once
 * for contacts. The listener registered under KEY records "granted" or "denied" in mCalls.
 * answerRequest stands in for the system: it waits for the worker to start PermissionActivity,
 * then answers that activity's permission request. The tests cover each path: tip then grant,
 * single check, remind after a first denial, the settings page with a recheck on resume, and
 * logout closing the guide dialog. In the calls shown, the first three string arguments are the
 * texts that appear in the tip, remind and settings dialogs.
 */
package com.yy.appbase.permission.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.yy.appbase.R;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.permission.PermissionActivity;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperControllerTest {
    /**
     * The same key is given to registerPermissionListener and to each actionToCheckPermission
     * call, which links the controller's results to the listener below.
     */
    private static final String KEY = "test";
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Callback results in arrival order, which lets tests check both which result arrived and that
     * no second one followed.
     */
    private final List<String> mCalls = new ArrayList<>();
    private Application mApp;
    private Activity mActivity;
    private PermissionHelperController mController;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        RuntimeContext.sApplicationContext = mApp;
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelperUtil.registerPermissionListener(KEY, new IPermissionListener() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                mCalls.add("granted");
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                mCalls.add("denied");
            }
        });
        mController = new PermissionHelperController(mActivity);
    }

    @After
    public void tearDown() {
        // The controller stays registered on the global NotificationCenter for logout and resume,
        // so it is removed here to keep it from reacting in later tests.
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_LOGIN_LOGIN_OUT, mController);
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.PERMISSION_ON_RESUME, mController);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the worker to start the permission Activity, then answers the system's request. */
    private void answerRequest(boolean grant) throws InterruptedException {
        Intent intent = null;
        // Polls for up to about five seconds, idling the main looper each round, until the
        // controller has started an Activity.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            idle();
            intent = shadowOf(mActivity).getNextStartedActivity();
        }
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is used to build and run PermissionActivity, which issues the actual
        // permission request.
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        if (grant) {
            // The grant is applied only on the shadow application, so the outcome the code sees
            // comes from that state.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        }
        // The same zero-filled result array is passed whether or not permission was granted; only
        // the grant applied above differs between the two cases.
        permissionActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        idle();
        // PermissionActivity is expected to finish itself once it has handled the result.
        assertTrue(permissionActivity.isFinishing());
    }

    /**
     * Polls for up to about five seconds until a callback has been recorded, for results that
     * arrive asynchronously.
     */
    private void waitForCall() throws InterruptedException {
        for (int i = 0; i < 500 && mCalls.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Checks that the newest dialog is showing and has the expected text in tv_content before
     * returning it for clicks.
     */
    private static Dialog latestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        return dialog;
    }

    @Test
    public void grantedRequestAfterTheTipReachesTheGrantedCallback() throws InterruptedException {
        mController.actionToCheckPermission("We need the camera", "", "", KEY, CAMERA, false);
        // Confirming the tip dialog is what starts the permission request that answerRequest
        // answers.
        latestDialog("We need the camera").findViewById(R.id.tv_ok).performClick();

        answerRequest(true);
        assertEquals(Collections.singletonList("granted"), mCalls);
        // The ended flow no longer listens for logout.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_LOGIN_LOGIN_OUT));
        assertEquals(Collections.singletonList("granted"), mCalls);
    }

    @Test
    public void singleCheckReportsADenialWithoutAsking() {
        // With the final argument true and the camera not granted, the result is an immediate
        // "denied" and no Activity is started.
        mController.actionToCheckPermission(null, "remind", "always", KEY, CAMERA, true);
        assertEquals(Collections.singletonList("denied"), mCalls);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void firstDenialShowsTheRemindDialogThenTheDeniedCallback() throws InterruptedException {
        // With a rationale to show, the denial leads to the remind dialog built from the second
        // argument, and no callback fires until that dialog is dismissed.
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        mController.actionToCheckPermission("", "Please allow the camera", "Go to settings", KEY, CAMERA, false);
        answerRequest(false);
        Dialog remind = latestDialog("Please allow the camera");
        assertTrue(mCalls.isEmpty());

        // Cancelling the remind dialog closes it and only then reports "denied".
        remind.findViewById(R.id.tv_cancel).performClick();
        assertFalse(remind.isShowing());
        assertEquals(Collections.singletonList("denied"), mCalls);
    }

    @Test
    public void alwaysDeniedOffersTheSettingsPageAndRechecksOnResume() throws InterruptedException {
        // With no rationale, the denial is treated as permanent and the dialog shows the third
        // argument, which offers the settings page.
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        mController.actionToCheckPermission("", "Please allow the camera", "Go to settings", KEY, CAMERA, false);
        answerRequest(false);
        latestDialog("Go to settings").findViewById(R.id.tv_ok).performClick();

        // Confirming opens the system app-details settings screen for this package, and no
        // callback is reported yet.
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + mApp.getPackageName(), settings.getDataString());
        assertTrue(mCalls.isEmpty());

        shadowOf(mApp).grantPermissions(CAMERA);
        // After the permission is granted in settings, the resume notification makes the
        // controller recheck and report "granted" asynchronously.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.PERMISSION_ON_RESUME));
        waitForCall();
        assertEquals(Collections.singletonList("granted"), mCalls);
    }

    @Test
    public void logoutClosesTheGuideDialogAndReportsADenial() throws InterruptedException {
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        // The contacts check shows the tip in a guide dialog whose text sits in tv_tip instead of
        // tv_content.
        mController.actionToCheckPermission("Find your friends", "", "", KEY, contacts, false);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("Find your friends", ((TextView) guide.findViewById(R.id.tv_tip)).getText().toString());

        // Logout closes the open guide dialog and reports "denied".
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_LOGIN_LOGIN_OUT));
        assertFalse(guide.isShowing());
        assertEquals(Collections.singletonList("denied"), mCalls);

        // A later camera check shows its own tip, and cancelling it ends the flow: a resume adds nothing.
        mController.actionToCheckPermission("We need the camera", "", "", KEY, CAMERA, false);
        latestDialog("We need the camera").findViewById(R.id.tv_cancel).performClick();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.PERMISSION_ON_RESUME));
        // The fixed wait and the idle give any asynchronous recheck time to run before asserting
        // that the resume added nothing.
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("denied", "denied"), mCalls);
    }
}
