/*
 * Fetches the AudioManager system service from a context, or returns null when the context is
 * null.
 */
package com.yy.base.utils;

import android.content.Context;
import android.media.AudioManager;

public final class SystemServiceUtils {

    private SystemServiceUtils() {
    }

    public static AudioManager getAudioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
