/*
 * Drives NotificationManager.Instance through Robolectric's shadow notification manager and checks
 * which pushes are posted, shielded, turned into a float window, given an avatar icon, cancelled,
 * or shown again on unlock. setUp resets the runtime context and the A/B switches before each
 * test, then waits for the A/B history read. Posting can finish after showNotification returns, so
 * tests call await, which idles the main looper and polls posted() until a condition holds.
 * posted() returns every notification the shadow holds, so one stray post breaks the count checks
 * in several tests.
 */
package com.yy.appbase.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.YYFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Native graphics gives Bitmaps real pixels, which the avatar test needs to compress, decode and
 * read colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationManagerTest {
    private Application app;
    private android.app.NotificationManager systemNm;
    private ShadowNotificationManager shadowNm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new application for each test, so the static context is pointed at
        // this one every time.
        RuntimeContext.sApplicationContext = app;
        // Tests start in the background; tests that switch to the foreground rely on tearDown to
        // switch back.
        RuntimeContext.sIsForeground = false;
        // Each switch is set to null so a group forced by an earlier test does not carry over into
        // this one.
        NewABDefine.PUSH_SHOW_LIMIT.setTest(null);
        NewABDefine.ACTIVE_USER_PUSH_SHIELD.setTest(null);
        NewABDefine.FOREGROUND_PUSH_FORBID.setTest(null);
        NewABDefine.CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD.setTest(null);
        systemNm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowNm = shadowOf(systemNm);
        // the A/B history is read once, so that later pushes are handled in the order they come
        CountDownLatch read = new CountDownLatch(1);
        NewABDefine.INSTANCE.waitReadConfigHistory(read::countDown);
        // The wait is bounded, so a read that never finishes fails setUp instead of hanging the
        // run.
        assertTrue(read.await(5, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        RuntimeContext.sIsForeground = false;
    }

    /**
     * Every push uses channel "128", content "content of " plus the title, and no avatar URL;
     * passing a null title gives an incomplete push.
     */
    private static PushNotificationData push(long pushId, String source, String payload, String title) {
        return new PushNotificationData(pushId, "128", source, payload).with("content of " + title, title, null);
    }

    /**
     * Up to 500 rounds about 20 ms apart, so roughly ten seconds. The main looper is idled before
     * each check so work posted to it has run.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private List<Notification> posted() {
        return shadowNm.getAllNotifications();
    }

    /**
     * The caller must start with nothing posted, because this waits for exactly one notification
     * and then checks its title.
     */
    private void showAndAwaitOnly(PushNotificationData data) throws InterruptedException {
        NotificationManager.Instance.showNotification(app, data);
        await(() -> posted().size() == 1);
        assertEquals(data.getTitle(), posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void completePushIsPostedAndIncompleteOneIsNot() throws Exception {
        // A null title makes this push incomplete, so it is never posted.
        NotificationManager.Instance.showNotification(app, push(1, "0", "{\"style\":0}", null));
        // A payload that is not JSON is read as empty, which also leaves the push incomplete.
        NotificationManager.Instance.showNotification(app, push(2, "0", "not json", "no payload"));
        // This overload takes the raw fields; it is the only one of the three that ends up posted.
        NotificationManager.Instance.showNotification(app, "{\"style\":0}", "0", 3L, "128", "hello",
                "greeting", null, 5L, "", true, false);
        await(() -> posted().size() == 1);
        Notification notification = posted().get(0);
        assertEquals("greeting", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ChannelType.OTHER.getChannelId(), notification.getChannelId());
    }

    @Test
    public void limitedAndForegroundMicPushesAreShielded() throws Exception {
        // Group B of the active-user shield, with install ten days ago, last foreground a day ago
        // and a click today, limits push id 7181234, as PushShowLimitManagerTest also shows.
        NewABDefine.ACTIVE_USER_PUSH_SHIELD.setTest(com.yy.appbase.abtest.newab.NAB.B);
        long now = System.currentTimeMillis();
        com.yy.base.utils.SettingFlags.setLongValue("key_first_install_time", now - 10 * 86_400_000L);
        com.yy.base.utils.SettingFlags.setLongValue("key_last_foreground_time", now - 86_400_000L);
        PushShowLimitManager.updateForPushClick();
        NotificationManager.Instance.showNotification(app, push(7181234L, "0", "{\"type\":1}", "limited"));
        // In the foreground the source "2" push titled "mic" is dropped.
        RuntimeContext.sIsForeground = true;
        NotificationManager.Instance.showNotification(app, push(1L, "2", "{\"type\":1}", "mic"));
        // Only "shown" may appear, which proves the two pushes before it were dropped rather than
        // merely slow.
        showAndAwaitOnly(push(9991234L, "0", "{\"type\":1}", "shown"));
    }

    @Test
    public void withTotalSwitchOffFloatPushStartsTheFloatWindow() throws Exception {
        // Notifications are switched off for the app, yet the float push still opens the float
        // activity.
        shadowNm.setNotificationsEnabled(false);
        NotificationManager.Instance.showNotification(app,
                push(8L, "1", "{\"suspend_flag\":1}", "float").with(true, true).withUid(66L));
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in a one-element array so the assertions below can
        // read it.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.yy.hiyo.FloatWindowActivity", started[0].getComponent().getClassName());
        assertEquals(app.getPackageName(), started[0].getComponent().getPackageName());
        FloatPushItem item = started[0].getParcelableExtra("push_float_data");
        assertEquals("float", item.getTitle());
        assertEquals("content of float", item.getContent());
        assertEquals(8L, item.getPushId());
        assertEquals("1", item.getPushSource());
        assertEquals(66L, item.getUid());
        assertTrue(started[0].getStringExtra(NotificationManager.PUSH_DATA_KEY).contains("\"push_id\":8"));
        assertTrue(started[0].getBooleanExtra(NotificationManager.PUSH_OFFLINE_MSG, false));
        // The float path posts no system notification.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void avatarIsSavedAsPngAndShownAsTheLargeIcon() throws Exception {
        // The left half is red and the right half is blue, so sampling at one quarter and three
        // quarters of the width shows that the icon is neither flipped nor replaced.
        Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                avatar.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (MockWebServer server = new MockWebServer()) {
            // The server answers the single avatar request with the PNG bytes.
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            server.start();
            PushNotificationData data = new PushNotificationData(4L, "128", "0", "{\"style\":1}")
                    .with("content", "with avatar", server.url("/avatar.png").toString());
            NotificationManager.Instance.showNotification(app, data);
            await(() -> posted().size() == 1);
            // the posted notification's large icon is the served image
            Bitmap icon = ((BitmapDrawable) posted().get(0).getLargeIcon().loadDrawable(app)).getBitmap();
            // At x = 16 of 64 the pixel is red and at x = 48 it is blue, provided the icon keeps
            // the layout of the source image.
            assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 4, icon.getHeight() / 2));
            assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() * 3 / 4, icon.getHeight() / 2));

            Uri uri = data.getBitmapUri();
            assertEquals("content", uri.getScheme());
            assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
            assertNotNull(data.getBlurBitmapUri());
            // Two PNGs are expected in the image folder: the saved avatar and the one whose name
            // starts with "blur_".
            File[] files = new File(YYFileUtils.getRootDir(), "image").listFiles((dir, name) -> name.endsWith(".png"));
            assertEquals(2, files.length);
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(files[0])) {
                assertEquals(4, in.read(head));
            }
            // The first four bytes of a PNG file are 0x89 followed by "PNG".
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
            // the big style's background is blurred: red and blue mix a quarter of the way in
            File blurFile = files[0].getName().startsWith("blur_") ? files[0] : files[1];
            byte[] bytes = java.nio.file.Files.readAllBytes(blurFile.toPath());
            Bitmap blurred = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int pixel = blurred.getPixel(blurred.getWidth() / 4, blurred.getHeight() / 2);
            // Both channels above 30 at the quarter point show that red and blue were mixed there,
            // which a sharp copy would not do.
            assertTrue(Color.red(pixel) > 30 && Color.blue(pixel) > 30);
            // Confirms that the image was fetched from the URL that was given.
            assertTrue(server.takeRequest().getPath().startsWith("/avatar.png"));
        }
    }

    @Test
    public void micNotificationIsOngoingAndPushesAreCancelledByIdInfo() throws Exception {
        NotificationManager.Instance.showMicNotification(app);
        Notification mic = shadowNm.getNotification(NotificationManager.MIC_STATIS_NOTIFICATION);
        assertNotNull(mic);
        // The flags must equal FLAG_NO_CLEAR exactly, so no other flag is set on the mic
        // notification.
        assertEquals(Notification.FLAG_NO_CLEAR, mic.flags);
        // The mic notification is cleared so that showAndAwaitOnly's count of one holds.
        systemNm.cancelAll();

        PushNotificationData first = push(1L, "0", "{\"type\":1}", "first");
        showAndAwaitOnly(first);
        // Cancels by the notify_id string that showing wrote into the payload.
        NotificationManager.Instance.cancelNotification(app, first.getPayloadCopy().getString("notify_id"));
        assertTrue(posted().isEmpty());

        PushNotificationData second = push(2L, "0", "{\"type\":1}", "second");
        showAndAwaitOnly(second);
        // The overload that takes the data object cancels it as well.
        NotificationManager.Instance.cancelNotification(second);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void userPresentInBackgroundShowsTheLastPushAgain() throws Exception {
        // the enum's constructor registers the screen receiver only once per JVM, on the
        // application of whichever test used the manager first; Robolectric gives each test a new
        // application, so the receiver is registered again on this one
        Method register = NotificationManager.class.getDeclaredMethod("registerScreenStateBR");
        register.setAccessible(true);
        register.invoke(NotificationManager.Instance);
        showAndAwaitOnly(push(1L, "0", "{\"type\":1}", "again"));
        // The first post is cleared so that any notification seen later must be the one shown
        // again.
        systemNm.cancelAll();

        RuntimeContext.sIsForeground = true;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the looper delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // In the foreground the unlock shows nothing again.
        assertTrue(posted().isEmpty());

        RuntimeContext.sIsForeground = false;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // In the background the same unlock posts the last push again, with its title kept.
        assertEquals(1, posted().size());
        assertEquals("again", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
