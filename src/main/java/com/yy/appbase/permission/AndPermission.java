package com.yy.appbase.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests from an Activity: permissions already held are granted at once,
 * the others are asked for by {@link PermissionActivity}, and the outcome goes to the granted or
 * the denied {@link Action}.
 */
public final class AndPermission {

    private AndPermission() {
    }

    /**
     * Nothing is asked until start() is called on the returned Request.
     */
    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * True when a permission that is not held may not be asked for again: the system shows no
     * rationale for it after a denial ("don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String[] permissions) {
        // Only permissions not held are checked, so when all are held the answer is false.
        for (String permission : deniedPermissions(activity, permissions)) {
            // Before a permission was ever requested the system shows no rationale either, so this
            // is true in that case too.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService permissionSetting(final Activity activity) {
        return new SettingService() {
            @Override
            public void execute() {
                // Opens this app's system details page, where the user can grant permissions by
                // hand.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }

            @Override
            public void cancel() {
                // nothing is opened before execute, so there is nothing to undo
            }
        };
    }

    public static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // Keeps input order and duplicates. An empty array gives an empty list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static final class Request {
        private final Activity mActivity;
        /**
         * Empty until permission() is called. With none set, start() grants at once with an empty
         * list.
         */
        private String[] mPermissions = new String[0];
        private Action mGranted;
        private Action mDenied;

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request onGranted(Action granted) {
            mGranted = granted;
            return this;
        }

        public Request onDenied(Action denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            // Everything is already held, so the answer comes at once on the calling thread with
            // no screen shown.
            if (deniedPermissions(mActivity, mPermissions).isEmpty()) {
                dispatchResult();
            } else {
                // PermissionActivity shows the system request. This Request is handed over so that
                // it can report the outcome.
                PermissionActivity.request(mActivity, mPermissions, this);
            }
        }

        void dispatchResult() {
            // The outcome is read afresh from the current grants, not from the answers given in
            // the dialog.
            List<String> denied = deniedPermissions(mActivity, mPermissions);
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    // A null Action is skipped, so with no granted Action set nothing is reported.
                    mGranted.onAction(Arrays.asList(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }
}
