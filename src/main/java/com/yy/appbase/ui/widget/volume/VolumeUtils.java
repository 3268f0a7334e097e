/*
 * Sets and reads the Android voice-call and music stream volumes for a PK game. Each setter maps a
 * 0–100 percentage onto the stream's device maximum. Setters run on a lazily created,
 * frequency-limited executor; getters query AudioManager directly and return 0 when it is
 * unavailable. mPlayerVolume keeps the last requested call percentage so getPlayerVolume can tell
 * a deliberate mute apart from a stream the system set to zero.
 */
package com.yy.appbase.ui.widget.volume;

import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.IFrequencyLimitExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SystemServiceUtils;

/**
 * 提供PK游戏中自己的调整声音
 */
public final class VolumeUtils {
    private static final String TAG = "PKGameVolumeModel";

    private static final int GAME_VOLUME = 50;
    private static final int PLAYER_VOLUME = 80;
    private static final String PK_GAME_VOLUME = "pk_game_volume";
    private static final String PK_PLAYER_VOLUME = "pk_player_volume";

    /**
     * 最近一次设置的远端人声音量,0表示静音
     */
    private static volatile int mPlayerVolume = 100;
    public static final int HIDE_VOLUME_VIEW_TIME = 3000;
    
    private VolumeUtils() {
    }

    public static void initVolume() {
    }
    
    public static void saveVolume(int gameVolume, int playerVolume) {
    }

    @Nullable
    public static AudioManager getAudioManager() {
        // May return null, as its annotation says, and every caller checks for that before use.
        return SystemServiceUtils.getAudioManager(RuntimeContext.sApplicationContext);
    }

    /**
     * 调整通话音量,范围是0--100
     *
     * @param sendPKMic 未使用
     * @param volume    0--100
     */
    public static void adjustPlayerVolume(final int volume, final boolean sendPKMic) {
        execute(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = getAudioManager();
                if (audioManager == null) {
                    return;
                }
                // The percentage is scaled by the call stream's maximum and truncated. For
                // example, volume 55 with a maximum of 7 gives 3.85, which becomes 3.
                // mPlayerVolume keeps the 0–100 input, not the stream index, and is written only
                // after setStreamVolume. If no AudioManager is available, it keeps its old value.
                double percent = volume / 100.0;
                int playerVolume = (int) (percent * getPlayerMaxVolume());
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "adjustPlayerVolume %d", playerVolume);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, playerVolume, 0);
                if (volume == 0) {
                }
                mPlayerVolume = volume;
            }
        });
    }
    
    public static int getPlayerMaxVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return 0;
        }

        return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static int getPlayerVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return 0;
        }
        // The value returned is a stream index, while mPlayerVolume is a percentage, so the two
        // are compared only as zero or non-zero. For example, mPlayerVolume 0 with callVolume 1
        // returns 0, mPlayerVolume 60 with callVolume 0 returns 1, and mPlayerVolume 60 with
        // callVolume 5 returns 5.
        final int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        MLog.info(TAG, "getPlayerVolume mPlayerVolume:%d,callVolume:%d", mPlayerVolume, callVolume);
        //主动静音时,系统音量不超过1也视为0
        if (mPlayerVolume == 0 && callVolume <= 1) {
            return 0;
        } else if (mPlayerVolume > 0 && callVolume == 0) { //不是我们主动设置为0
            return 1;
        }
        return callVolume;
    }

    /**
     * 调整游戏音量,范围是0--100
     *
     * @param volume
     */
    public static void adjustGameVolume(final int volume) {
        execute(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = getAudioManager();
                if (audioManager == null) {
                    return;
                }
                double percent = volume / 100.0;
                // Uses the same scaling against the music stream's maximum. For example, volume 50
                // with a maximum of 15 gives 7.5, which becomes 7.
                int gameVolume = (int) (percent * getGameMaxVolume());

                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "adjustGameVolume max %d", getGameMaxVolume());
                }

                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "adjustGameVolume %d", gameVolume);
                }
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "adjustGameVolume mode:%d", audioManager.getMode());
                }
                // MODE_NORMAL is set before the music stream volume, except while a call or
                // communication mode is active, whose routing stays.
                int mode = audioManager.getMode();
                if (mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                try {
                    // On Android, setStreamVolume can throw SecurityException; it is logged and
                    // the music volume stays as it was.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gameVolume, 0);
                } catch (SecurityException e) {
                    MLog.error(TAG, e);
                }
            }
        });
    }
    
    private static IFrequencyLimitExecutor sLimitExecutor;
    
    /**
     * The executor is created on first use and then shared by both adjust methods, so each volume
     * change goes through the same frequency limit.
     */
    private static void execute(Runnable task) {
        if (sLimitExecutor == null) {
            sLimitExecutor = YYTaskExecutor.createAFrequencyLimitExecut(500, false);
        }
        sLimitExecutor.execute(task);
    }

    public static int getGameMaxVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return 0;
        }
        // Returns the music stream's highest index; adjustGameVolume scales its percentage against
        // this value.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getGameVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return 0;
        }
        // Returns the raw music stream index, between 0 and getGameMaxVolume(), not a 0–100
        // percentage.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void mutePlayerVolume() {
    }

   public static void resetVolume() {
    }
}
