/*
 * Checks that DataBox hands out stores that follow the uid AccountUtil reads: no user table before
 * login, a global box and a separate user box while logged in, none after logout, and the same
 * user's data again after logging back in. setUid writes the uid into that setting before each
 * loginIn.
 */
package com.yy.appbase.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.KeyValueDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.db.orm.JTableInfo;
import com.yy.appbase.db.orm.bean.KeyValueKvoBean;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBoxTest {

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
        RuntimeContext.sIsDebuggable = false;
    }

    @Test
    public void storesFollowTheLoggedInUid() throws Exception {
        // ObjectBox serves its Linux JNI library for x86_64 only: elsewhere no BoxStore opens.
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("ObjectBox's JNI library exists for x86_64 only, not " + arch,
                "amd64".equals(arch) || "x86_64".equals(arch));
        setUid(0);
        DataBox dataBox = new DataBox();
        // With uid 0 no user table is given.
        assertNull(dataBox.userTable(KeyValueKvoBean.class));
        setUid(1);
        dataBox.loginIn();
        MyBox global = dataBox.boxForGlobal(KeyValueDBBean.class);
        MyBox user = dataBox.boxForCurUser(KeyValueDBBean.class);
        assertNotNull(global);
        assertNotNull(user);
        assertNotSame(global, user);
        // Repeated calls return the same box instance for each store.
        assertSame(global, dataBox.boxForGlobal(KeyValueDBBean.class));
        assertSame(user, dataBox.boxForCurUser(KeyValueDBBean.class));

        JTableInfo<KeyValueKvoBean> app = dataBox.appTable(KeyValueKvoBean.class);
        JTableInfo<KeyValueKvoBean> user1 = dataBox.userTable(KeyValueKvoBean.class);
        app.save(new KeyValueKvoBean("k", "app"));
        user1.save(new KeyValueKvoBean("k", "user 1"));
        // Saves land later, so it polls up to about 3 s until both tables show a row.
        for (int i = 0; i < 300 && (app.getAll().isEmpty() || user1.getAll().isEmpty()); i++) {
            Thread.sleep(10);
        }
        assertEquals("app", app.get("k").value);
        assertEquals("user 1", user1.get("k").value);

        dataBox.logOut();
        assertNull(dataBox.boxForCurUser(KeyValueDBBean.class));
        assertNull(dataBox.userTable(KeyValueKvoBean.class));
        setUid(2);
        dataBox.loginIn();
        assertNotNull(dataBox.boxForCurUser(KeyValueDBBean.class));
        // Uid 2 sees an empty table: user 1's row lives only in user 1's store.
        assertTrue(dataBox.userTable(KeyValueKvoBean.class).getAll().isEmpty());

        dataBox.logOut();
        setUid(1);
        dataBox.loginIn();
        // Logging back in as uid 1 finds the row saved before logout.
        assertEquals("user 1", dataBox.userTable(KeyValueKvoBean.class).get("k").value);
    }

    /** Logs in as the app's login module does: the uid goes to the setting AccountUtil reads. */
    private static void setUid(long uid) throws Exception {
        // Reads the private key name by reflection, so the test writes to the same setting
        // AccountUtil reads.
        Field key = AccountUtil.class.getDeclaredField("KEY_UID");
        key.setAccessible(true);
        SettingFlags.setLongValue((String) key.get(null), uid);
        assertEquals(uid, AccountUtil.getUid());
    }
}
