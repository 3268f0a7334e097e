package com.yy.appbase.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.yy.base.taskexecutor.YYTaskExecutor;

/**
 * An invisible Activity that asks the system for the permissions of one
 * {@link AndPermission.Request} and hands the result back to it.
 */
public final class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;
    /**
     * Only one request waits at a time: a newer call replaces this one before the Activity has
     * read it.
     */
    private static AndPermission.Request sRequest;
    private AndPermission.Request mRequest;

    static void request(final Activity activity, String[] permissions, AndPermission.Request request) {
        sRequest = request;
        final Intent intent = new Intent(activity, PermissionActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions);
        // Started on the main thread, so request may be called from any thread.
        YYTaskExecutor.postToMainThread(() -> activity.startActivity(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept to tell in onDestroy whether the pending request is still the one this Activity was
        // started for.
        mRequest = sRequest;
        // A recreated Activity has already asked, so asking again would show a second system
        // dialog.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared before dispatching so the result goes out once, and onDestroy has nothing left
        // to release.
        AndPermission.Request request = sRequest;
        sRequest = null;
        if (request != null) {
            request.dispatchResult();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finished without a result: let the request go, unless a newer one has taken its place
        if (isFinishing() && sRequest == mRequest) {
            sRequest = null;
        }
    }
}
