/*
 * Robolectric tests of VolumeUtils. adjustGameVolume sets STREAM_MUSIC and adjustPlayerVolume sets
 * STREAM_VOICE_CALL from a percentage of each stream's maximum, and the game adjustment keeps the
 * audio mode already set. The adjustments land later, off the test thread, so awaitValue polls a
 * getter until it returns the expected value or a 3 s deadline passes.
 */
package com.yy.appbase.ui.widget.volume;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import com.yy.base.env.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class VolumeUtilsTest {

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void adjustSetsMusicAndVoiceCallStreamsFromPercent() throws Exception {
        AudioManager audioManager = VolumeUtils.getAudioManager();
        // Communication mode is set first so the test can see that the game adjustment keeps it.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        VolumeUtils.adjustGameVolume(50);
        // 50% of the maximum, truncated: a maximum of 15 gives 7.
        int game = (int) (0.5 * VolumeUtils.getGameMaxVolume());
        assertEquals(game, awaitValue(game, VolumeUtils::getGameVolume));
        assertEquals(game, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A voice chat's communication mode is kept.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

        VolumeUtils.adjustPlayerVolume(100, false);
        int player = VolumeUtils.getPlayerMaxVolume();
        assertEquals(player, awaitValue(player, VolumeUtils::getPlayerVolume));
        assertEquals(player, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void playerVolumeReadsZeroOnlyWhenMutedByUs() throws Exception {
        VolumeUtils.adjustPlayerVolume(0, false);
        assertEquals(0, awaitValue(0, VolumeUtils::getPlayerVolume));

        VolumeUtils.adjustPlayerVolume(100, false);
        awaitValue(VolumeUtils.getPlayerMaxVolume(), VolumeUtils::getPlayerVolume);
        VolumeUtils.getAudioManager().setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        // A stream muted directly, not through adjustPlayerVolume, still reads as 1; only a zero
        // set by adjustPlayerVolume reads as 0.
        assertEquals(1, VolumeUtils.getPlayerVolume());
    }

    /** The adjustments run on the worker pool, at most once per 500 ms. */
    private static int awaitValue(int expected, IntSupplier value) throws InterruptedException {
        // Returns the last read value, so a timeout shows up as a mismatch in the caller's
        // assertion.
        long deadline = System.currentTimeMillis() + 3000;
        while (value.getAsInt() != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return value.getAsInt();
    }
}
