/*
 * Checks how PushNotificationData reads fields from its JSON payload string, including values
 * inside the escaped "jump", "pushsdk" and "notify_id" strings, the fallbacks it uses, and what it
 * writes back into the payload. Each test builds objects straight from strings; setUp only
 * provides the application context.
 */
package com.yy.appbase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.base.env.RuntimeContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ikxd.msg.PushSourceType;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationDataTest {

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void payloadFieldsAreParsedAndWrittenBack() throws Exception {
        // The explicit push id 9 is used instead of the payload's push_id of 5, as the copy shows
        // further down; "roomid" r1 is used ahead of "room_id" r2.
        PushNotificationData data = new PushNotificationData(9L, "128", "1",
                "{\"style\":2,\"msgid\":7,\"push_type\":3,\"jump\":\"{\\\"gameid\\\":\\\"g1\\\",\\\"msgid\\\":\\\"m1\\\"}\","
                        + "\"roomid\":\"r1\",\"room_id\":\"r2\",\"pushsdk\":\"{\\\"redpoint\\\":{\\\"type\\\":2}}\","
                        + "\"suspend_flag\":1,\"push_id\":5}");
        assertEquals(2, data.getStyle());
        assertEquals(7, data.getLocalPushId());
        assertEquals(3, data.getPushType());
        assertEquals("g1", data.getGameId());
        assertEquals("m1", data.getMsgId());
        assertEquals("r1", data.getRoomId());
        assertEquals(2, data.getRedPointType());
        assertTrue(data.isIgnore());
        assertTrue(data.getFloatPush());
        // Source "1" maps to kPushSourceChannel.
        assertEquals(PushSourceType.kPushSourceChannel, data.getPushSource());
        JSONObject copy = data.getPayloadCopy();
        assertEquals(9L, copy.getLong("push_id"));
        assertEquals("1", copy.getString("push_source"));
        assertEquals("128", copy.getString("push_channel"));
        // The copy gains push_id, push_source and push_channel from the constructor, and gid from
        // the jump's gameid.
        assertEquals("g1", copy.getString("gid"));
    }

    @Test
    public void gidFallsBackToOwnerIdThenGidAndRoomIdToRoomUnderscoreId() {
        // This constructor takes no push id. The jump's ownerid is used instead of the top-level
        // gid, and room_id is used because roomid is missing.
        PushNotificationData owner = new PushNotificationData("128", "1",
                "{\"jump\":\"{\\\"ownerid\\\":\\\"o1\\\"}\",\"gid\":\"g2\",\"room_id\":\"r2\"}");
        assertEquals("o1", owner.getGameId());
        assertEquals("r2", owner.getRoomId());
        // Without the flags from the first test, float push, red point type and ignore all keep
        // their defaults.
        assertFalse(owner.getFloatPush());
        assertEquals(0, owner.getRedPointType());
        assertFalse(owner.isIgnore());

        // With no jump at all, the top-level gid is the game id.
        PushNotificationData gid = new PushNotificationData("128", "1", "{\"gid\":\"g2\"}");
        assertEquals("g2", gid.getGameId());
    }

    @Test
    public void pushIdComesFromThePayloadWhenNoneIsGiven() {
        assertEquals(42L, new PushNotificationData("128", "1", "{\"push_id\":42}").getPushId());
        // A payload without push_id gives 0.
        assertEquals(0L, new PushNotificationData("128", "1", "{\"style\":1}").getPushId());
        // an unknown or non-numeric source is kPushSourceUnknown; a bad payload is empty, so incomplete
        PushNotificationData bad = new PushNotificationData(3L, "128", "x", "not json").with("c", "t", null);
        assertEquals(PushSourceType.kPushSourceUnknown, bad.getPushSource());
        // Source "99" is numeric but unknown, so it also maps to kPushSourceUnknown.
        assertEquals(PushSourceType.kPushSourceUnknown, new PushNotificationData("128", "99", "{}").getPushSource());
        assertFalse(bad.isComplete());
    }

    @Test
    public void idInfoIsReadFromAndWrittenToNotifyId() throws Exception {
        // notify_id holds a JSON string with an id and a tag.
        PushNotificationData data = new PushNotificationData("128", "1",
                "{\"notify_id\":\"{\\\"id\\\":12,\\\"tag\\\":\\\"push\\\"}\"}");
        assertEquals(12, data.getIdInfo().getId());
        assertEquals("push", data.getIdInfo().getTag());

        data.setIdInfo(new NotifyIdInfo(34, "other"));
        // Building a new object from getPayloadString proves that setIdInfo rewrote notify_id in
        // the payload itself.
        PushNotificationData reread = new PushNotificationData("128", "1", data.getPayloadString());
        assertEquals(34, reread.getIdInfo().getId());
        assertEquals("other", reread.getIdInfo().getTag());

        data.setIdInfo(null);
        // Setting null removes the key instead of storing an empty value.
        assertFalse(data.getPayloadCopy().has("notify_id"));
        assertNull(new PushNotificationData("128", "1", "{}").getIdInfo());
    }
}
