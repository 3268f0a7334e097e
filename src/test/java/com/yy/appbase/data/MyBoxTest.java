/*
 * Tests MyBox, a box of KeyValueDBBean items with or without an ObjectBox store behind it. Without
 * a store it answers reads from memory; with one, reads list the stored rows first and then items
 * added before the load, and writes reach the store asynchronously. Every read answers through a
 * callback on the main thread, so the helpers idle the Robolectric main looper while they poll.
 * Store tests open a fresh BoxStore in a temporary folder and close it after each test.
 */
package com.yy.appbase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.base.env.RuntimeContext;

import io.objectbox.Box;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MyBoxTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openBox and closed in tearDown, so each test gets its own store directory.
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

    /** The box that DataBox hands out when its store failed to open keeps the items in memory. */
    @Test
    public void boxWithoutStoreAnswersFromMemory() throws Exception {
        MyBox<KeyValueDBBean> box = new MyBox<>(null);
        box.addItem(bean("a", "1"));
        box.addItems(Arrays.asList(bean("b", "1"), bean("c", "1")));
        box.updateItem(bean("b", "2"), false);
        // Updating key d, which the box lacks, adds nothing: getAll lists only b and c.
        box.updateItem(bean("d", "1"), false);
        // Deletes by key alone: the bean's value is null yet item a goes.
        box.deleteItem(bean("a", null));

        assertEquals(Arrays.asList("b=2", "c=1"), keys(await(box::getAll)));
        // getRecent with a count of 1 gives the last item added, c, and getItemByIndex finds an
        // item by its key.
        assertEquals(Arrays.asList("c=1"), keys(await(cb -> box.getRecent(cb, 1))));
        assertEquals(Arrays.asList("b=2"), keys(await(cb -> box.getItemByIndex("b", cb))));
    }

    @Test
    public void storedRowsComeFirstThenItemsAddedBeforeTheLoad() throws Exception {
        Box<KeyValueDBBean> db = openBox();
        // Written straight to the store before the MyBox exists, so it is part of the load.
        db.put(bean("x", "0"));
        MyBox<KeyValueDBBean> box = new MyBox<>(db);
        box.addItem(bean("a", "1"));
        box.addItem(bean("b", "1"));

        // The stored row leads and the two items added before the load follow in their order; the
        // store ends up holding the same three.
        assertEquals(Arrays.asList("x=0", "a=1", "b=1"), keys(await(box::getAll)));
        awaitTrue(() -> keys(db.getAll()).equals(Arrays.asList("x=0", "a=1", "b=1")));
    }

    @Test
    public void writesReachTheStoreAndReadsAnswerWithWhatItHolds() throws Exception {
        Box<KeyValueDBBean> db = openBox();
        MyBox<KeyValueDBBean> box = new MyBox<>(db);
        box.addItems(Arrays.asList(bean("a", "1"), bean("b", "1"), bean("c", "1")));
        box.updateItem(bean("b", "2"), false);
        box.deleteItem(bean("a", null));
        // Waits for the asynchronous writes before a second MyBox loads from the same store.
        awaitTrue(() -> keys(db.getAll()).equals(Arrays.asList("b=2", "c=1")));

        MyBox<KeyValueDBBean> reloaded = new MyBox<>(db);
        assertEquals(Arrays.asList("b=2", "c=1"), keys(await(reloaded::getAll)));
        assertEquals(Arrays.asList("c=1"), keys(await(cb -> reloaded.getRecent(cb, 1))));
        assertEquals(Arrays.asList("b=2"), keys(await(cb -> reloaded.getItemByIndex("b", cb))));
        // queryItem matches on the value property: value 2 finds b.
        assertEquals(Arrays.asList("b=2"), keys(await(cb -> reloaded.queryItem(KeyValueDBBean_.value, "2", cb))));
    }

    @Test
    public void loadTrimsRowsOverTheMaximumDeletableFirst() throws Exception {
        Box<KeyValueDBBean> db = openBox();
        List<KeyValueDBBean> rows = new ArrayList<>();
        // Looping with <= writes MAX_STORE_NUM + 1 rows, and the deletable one makes two over the
        // limit.
        for (int i = 0; i <= KeyValueDBBean.MAX_STORE_NUM; i++) {
            rows.add(new KeyValueDBBean("n" + i, "1", false));
        }
        rows.add(new KeyValueDBBean("d", "1", true));
        db.put(rows);

        ArrayList<KeyValueDBBean> loaded = await(new MyBox<>(db)::getAll);
        // Two over: the deletable row goes first, then the first-loaded of the others.
        assertEquals(KeyValueDBBean.MAX_STORE_NUM, loaded.size());
        // n0, the first-loaded non-deletable row, was dropped, so the list runs from n1 to n
        // followed by MAX_STORE_NUM.
        assertEquals("n1", loaded.get(0).getKey());
        assertEquals("n" + KeyValueDBBean.MAX_STORE_NUM, loaded.get(loaded.size() - 1).getKey());
        // The trim reaches the store too, not only the returned list.
        assertEquals(KeyValueDBBean.MAX_STORE_NUM, db.count());
    }

    @Test
    public void subscriberHearsChanges() throws Exception {
        Box<KeyValueDBBean> db = openBox();
        MyBox<KeyValueDBBean> box = new MyBox<>(db);
        AtomicInteger heard = new AtomicInteger();
        // Subscribed before the write; any count above zero passes.
        box.subscribe(KeyValueDBBean.class, false, changed -> heard.incrementAndGet());
        box.addItem(bean("a", "1"));

        awaitTrue(() -> heard.get() > 0);
    }

    /** ObjectBox serves its Linux JNI library for x86_64 only: elsewhere no BoxStore opens. */
    private Box<KeyValueDBBean> openBox() throws Exception {
        // On another architecture the test is skipped rather than failed.
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("ObjectBox's JNI library exists for x86_64 only, not " + arch,
                "amd64".equals(arch) || "x86_64".equals(arch));
        store = MyObjectBox.builder().directory(folder.newFolder()).build();
        return store.boxFor(KeyValueDBBean.class);
    }

    private static KeyValueDBBean bean(String key, String value) {
        return new KeyValueDBBean(key, value, false);
    }

    /**
     * Renders items as key=value in list order, so list comparisons also check order.
     */
    private static List<String> keys(List<KeyValueDBBean> items) {
        List<String> keys = new ArrayList<>();
        for (KeyValueDBBean item : items) {
            keys.add(item.getKey() + "=" + item.getValue());
        }
        return keys;
    }

    /** Waits for the answer, which comes on the main thread. */
    private static ArrayList<KeyValueDBBean> await(Consumer<MyBox.IGetItemsCallBack<KeyValueDBBean>> call) throws Exception {
        AtomicReference<ArrayList<KeyValueDBBean>> result = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        call.accept(items -> {
            // Records whether the callback ran on the main looper, which await asserts afterwards.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(items);
        });
        awaitTrue(() -> result.get() != null);
        assertTrue(onMain.get());
        return result.get();
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted
        // callbacks run, then checks once more to fail with an assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
