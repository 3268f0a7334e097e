/*
 * Tests JTableInfo, a keyed table that JAppDb builds over an ObjectBox store in a temporary
 * folder. Saves made close together are gathered and written as one batch, and a row saved with an
 * existing key replaces the stored row. Deletes and clear go through the write queue, so
 * awaitWrites queues a marker task there and waits for it.
 */
package com.yy.appbase.db.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.data.MyObjectBox;
import com.yy.appbase.db.orm.bean.KeyValueKvoBean;
import com.yy.appbase.db.orm.bean.KeyValueKvoBean_;
import com.yy.base.env.RuntimeContext;
import com.yy.base.thread.ThreadBus;

import io.objectbox.BoxStore;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JTableInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Closed after each test; every test builds its own store in a new folder.
     */
    private BoxStore store;

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (store != null) {
            store.close();
        }
    }

    @Test
    public void savesWithin700msAreOneBatchThatReplacesTheRowWithTheSameKey() throws Exception {
        JTableInfo<KeyValueKvoBean> table = openTable();
        table.save(new KeyValueKvoBean("a", "1"));
        table.save(Arrays.asList(new KeyValueKvoBean("b", "1")));
        // Right after the saves nothing is stored yet, as the batch is still pending.
        assertTrue(table.getAll().isEmpty());

        awaitWritten(table);
        assertEquals(new TreeSet<>(Arrays.asList("a=1", "b=1")), rows(table));

        // Same key a with a new value: after the write the table still has two rows, with a now 2.
        table.save(new KeyValueKvoBean("a", "2"));
        awaitTrue(() -> rows(table).contains("a=2"));
        assertEquals(new TreeSet<>(Arrays.asList("a=2", "b=1")), rows(table));
        assertEquals("2", table.get("a").value);
    }

    @Test
    public void getQueryDeleteAndClear() throws Exception {
        JTableInfo<KeyValueKvoBean> table = openTable();
        table.save(Arrays.asList(new KeyValueKvoBean("a", "1"), new KeyValueKvoBean("b", "2"), new KeyValueKvoBean("c", "3")));
        awaitWritten(table);
        assertEquals("2", table.get("b").value);
        // query() exposes the store's query builder; findPrimary reads the matching row.
        assertEquals("3", table.query().equal(KeyValueKvoBean_.key, "c").build().findPrimary().value);

        // Deletion by bean uses only its key, since the value is null; deleteByPrimaryKey takes
        // the key string.
        table.delete(new KeyValueKvoBean("a", null));
        table.deleteByPrimaryKey("b");
        // Waits until both queued deletes have run.
        awaitWrites();
        assertNull(table.get("a"));
        assertNull(table.get("b"));
        assertEquals(1, table.getAll().size());

        table.clear();
        awaitWrites();
        assertTrue(table.getAll().isEmpty());
    }

    /** ObjectBox serves its Linux JNI library for x86_64 only: elsewhere no BoxStore opens. */
    private JTableInfo<KeyValueKvoBean> openTable() throws Exception {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("ObjectBox's JNI library exists for x86_64 only, not " + arch,
                "amd64".equals(arch) || "x86_64".equals(arch));
        store = MyObjectBox.builder().directory(folder.newFolder()).build();
        // Built on the store just opened, so the table reads and writes only this test's folder.
        return new JAppDb(store).tableInfo(KeyValueKvoBean.class);
    }

    /** Waits for the batch of saves, which is written 700 ms after the first. */
    private static void awaitWritten(JTableInfo<KeyValueKvoBean> table) throws InterruptedException {
        // Any row showing means the batch landed; the caller then checks the full contents.
        awaitTrue(() -> !table.getAll().isEmpty());
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, which is well past the 700 ms batch delay.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Set<String> rows(JTableInfo<KeyValueKvoBean> table) {
        // A TreeSet sorts the key=value strings, so comparisons ignore row order.
        Set<String> rows = new TreeSet<>();
        for (KeyValueKvoBean row : table.getAll()) {
            rows.add(row.key + "=" + row.value);
        }
        return rows;
    }

    /** Writes run on ThreadBus queue 3, one after another. */
    private static void awaitWrites() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens once the marker task runs behind the writes queued before it.
        ThreadBus.callThreadSafe(3, done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
