/*
 * Shows a toast from any thread: at once on the main thread, otherwise posted to it, because a
 * Toast needs a Looper thread; a null context shows nothing.
 */
package com.yy.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.base.taskexecutor.YYTaskExecutor;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        if (YYTaskExecutor.isMainThread()) {
            Toast.makeText(context, text, duration).show();
        } else {
            YYTaskExecutor.postToMainThread(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
