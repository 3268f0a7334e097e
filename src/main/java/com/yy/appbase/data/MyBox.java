/*
 * Keeps an in-memory copy of every row of one ObjectBox box and mirrors each change into that box.
 * The constructor queues a load on mExecutor that reads all rows, trims any excess, fills mItemsDb
 * and mItemsMem, then runs the commands that executeCommand parked while loading. Write operations
 * change mItemsMem at once under its lock, then queue a task on mExecutor that applies the same
 * change to mItemsDb and the Box, so database work follows the order of the calls. Most reads copy
 * from mItemsMem and deliver through a callback posted to the main thread. After onDestroy the box
 * reference is null and later database steps are skipped.
 */
package com.yy.appbase.data;

import androidx.annotation.NonNull;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.logger.perf.PerfActionLog;
import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SystemUtils;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.SubscriptionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作入口：
 * 创建时在队列线程里把数据从数据库加载到内存；
 * 加载完成前的操作先放入队列，加载完成后再执行；加载完成后直接执行。
 */
public class MyBox<T extends BaseDBBean> {
    private final static String TAG = "MyBox";

    /**
     * Mirror of the rows as the database side sees them; it is only changed inside tasks running
     * on mExecutor, which is why it is read and written there without a lock.
     */
    private final ArrayList<T> mItemsDb;
    // 只能存放BaseDBBean子类
    private final ArrayList<T> mItemsMem;
    /**
     * Queue executor that runs the load and every database write; because load is queued first,
     * later tasks on this queue run after it.
     */
    private final IQueueTaskExecutor mExecutor;

    // 加载完成后要执行的任务队列
    private final ArrayList<Runnable> mToRunAfterLoad;
    // 是否已经加载完毕了
    private volatile boolean mLoaded;

    /**
     * Maps each observer to its live subscription, so subscribing the same observer again replaces
     * its entry and unsubscribe or onDestroy can cancel it.
     */
    private final HashMap<DataObserver<Class<T>>, DataSubscription> mDataSubscriptionList;

    /**
     * Volatile because onDestroy sets it to null on the executor while other threads read it; each
     * task copies it into a local first, so one null check holds for the rest of that task.
     */
    private volatile Box<T> mBox;
    /**
     * Receives result lists; every use in this class posts the call to the main thread.
     */
    public interface  IGetItemsCallBack<T>{
        public void onLoaded(ArrayList<T> datas);
    }

    /**
     * The load is queued as soon as the object is built, so the box passed in must already be
     * usable.
     */
    public MyBox(Box<T> box) {
        mItemsDb = new ArrayList<T>();
        mItemsMem = new ArrayList<T>();
        mExecutor = YYTaskExecutor.createAQueueExcuter();
        mToRunAfterLoad = new ArrayList<Runnable>();
        mLoaded = false;
        this.mBox = box;
        mDataSubscriptionList = new HashMap<DataObserver<Class<T>>, DataSubscription>();
        init();
    }

    /**
     * Memory is cleared on the caller's thread at once, and mLoaded goes false so new commands are
     * parked in mToRunAfterLoad; the queued task clears both lists, cancels every subscription and
     * drops the box after earlier queued database work. Parked commands only run when init loads
     * again.
     */
    public void onDestroy(){

        // 停掉所有 订阅消息
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MyBox.this.mItemsDb){
                    mItemsDb.clear();
                }
                // A load queued before this task has refilled the memory list; it is emptied again.
                synchronized (mItemsMem) {
                    mItemsMem.clear();
                }
                // Reset again here because a load queued earlier may have set it to true after the
                // caller-thread reset below.
                mLoaded = false;
                synchronized (mDataSubscriptionList){
                    for (DataSubscription dataSubscription : mDataSubscriptionList.values()) {
                        if (dataSubscription != null && !dataSubscription.isCanceled()){
                            dataSubscription.cancel();
                        }
                    }
                    mDataSubscriptionList.clear();
                }
                // Tasks that run after this one read a null box and skip their database step.
                mBox = null;
            }
        },0);

        // Done on the caller's thread so reads made right after onDestroy already see an empty
        // list, before the queued task runs.
        synchronized (mItemsMem) {
            mItemsMem.clear();
        }
        mLoaded = false;
    }

    /**
     * Queues load on mExecutor with no delay, so commands issued before it finishes are parked by
     * executeCommand.
     */
    public void init() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 0);
    }

    // 将数据从本地数据库加载到内存;并超量删除;
    // 加载完成后执行队列里的任务
    private void load() {
        // 加载数据;
        if (SystemUtils.isShowEnvSetting() && mBox != null){
            // Performance marker, written only when the environment setting screen is enabled.
            PerfActionLog.add("DataBox_"+ mBox +"_load");
        }
        List<T> items = null;
        if (mBox != null){
            items = mBox.getAll();
        }
        // Trimming runs before the lists are filled, so rows removed for exceeding the limit never
        // enter memory.
        this.deleteIfExceed(items);
        // Queued commands run while this lock is held; they lock mItemsMem again, which Java
        // monitors allow on the same thread. Database tasks they queue land on mExecutor behind
        // this load.
        synchronized (mItemsMem) {
            if (items != null && items.size() > 0) {
                mItemsDb.addAll(items);
                mItemsMem.addAll(items);
            }
            // mLoaded is set only after draining and while this lock is held; an executeCommand
            // caller blocked on the same lock therefore sees true and runs its command directly,
            // so no command is left in the queue.
            synchronized (mToRunAfterLoad) {
                if (mToRunAfterLoad.size() > 0) {
                    for (Runnable r : mToRunAfterLoad) {
                        r.run();
                    }

                    mToRunAfterLoad.clear();
                }

                mLoaded = true;
            }
        }
    }

    /**
     * 删除规则:
     * 1. 删除多余的
     * 2. 删除多余的时候，先满足"可删除"的类型。
     * @param items
     */
    private void deleteIfExceed(List<T> items){
        // The limit comes from the first row's getMaxStoreNum. Example: 10 rows, limit 7, so 3
        // must go; the first pass takes the first 3 rows whose canDelete is true in list order; if
        // only 1 exists, the second pass adds the first 2 rows where it is false.
        if (items == null || items.size() <= 0) return;
        T firstItem = items.get(0);
        if (firstItem == null) return;
        final int maxStoreNum = firstItem.getMaxStoreNum();
        if (items.size() <= maxStoreNum) return;
        int needDeleteNum = items.size() - maxStoreNum;
        ArrayList<T> itemsToDelete = new ArrayList<T>(needDeleteNum);
        // 先拿出可以删除的
        for (T item : items){
            if (needDeleteNum <=0 ){
                break;
            }
            if (item.canDelete()){
                itemsToDelete.add(item);
                needDeleteNum--;
            }
        }
        if (needDeleteNum > 0){
            // 可删除的不够,再删除不可删除的
            for (T item : items){
                if (needDeleteNum <=0 ){
                    break;
                }
                if (!item.canDelete()){
                    itemsToDelete.add(item);
                    needDeleteNum--;
                }
            }
        }

        for (T item : itemsToDelete){
            // Removes from the list returned by getAll, so load later copies only the kept rows.
            items.remove(item);
        }

        if (mBox != null && itemsToDelete.size() > 0){
            MLog.info(TAG,"deleteIfExceed itemsToDelete.size()=%d",itemsToDelete.size());
            // One batch removal for all chosen rows.
            mBox.remove(itemsToDelete);
            if (SystemUtils.isShowEnvSetting() && mBox != null){
                PerfActionLog.add("DataBox_"+ mBox +"_remove");
            }
        }
    }

    // 操作应该从load完毕后执行
    private void executeCommand(Runnable command) {
        // A null command is ignored.
        if (null == command) {
            return;
        }

        // Fast path: the volatile read avoids locking once loading is done.
        if (mLoaded) {
            command.run();
        } else {
            synchronized (mToRunAfterLoad) {
                // Checked again under the lock because load may have finished between the first
                // check and taking the lock.
                if (mLoaded) {
                    command.run();
                } else {
                    mToRunAfterLoad.add(command);
                }
            }
        }
    }

    /*
     * 将数据直接put到数据库，不更新内存列表。
     */
    public void addItemNoUpdate(List<T> tasks) {
        // Writes straight to the Box on the executor; neither mItemsMem nor mItemsDb changes, so
        // memory reads show these rows only after a later load.
        final List<T> taskstemp = tasks;
        Runnable command = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Box<T> box = mBox;
                            if (box != null){
                                box.put(taskstemp);
                            }
                        }
                    }, 0);
                }
            }
        };
        executeCommand(command);
    }

    /**
     * Queries the database, not memory. Only Long, String (matched ignoring case) and Integer
     * values build a query; any other type leaves the list null and the callback receives null.
     * When the box is null the callback is never called.
     */
    public void queryItem(final Property<T> property,final Object value,final IGetItemsCallBack<T> callBack) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Box<T> box = mBox;
                            if (box != null){
                                List<T> itemslist = null ;
                                if (value instanceof Long){
                                    itemslist =  box.query().equal(property,(Long)value).build().find();
                                }else if (value instanceof String){
                                    itemslist =  box.query().equal(property,(String)value, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();
                                }else if (value instanceof Integer){
                                    itemslist =  box.query().equal(property,(Integer)value).build().find();
                                }
                                final List<T> finalItemslist = itemslist;
                                // Delivers on the main thread while the query itself ran on
                                // mExecutor.
                                YYTaskExecutor.postToMainThread(() -> {
                                    callBack.onLoaded((ArrayList<T>) finalItemslist);
                                });
                            }
                        }
                    }, 0);
                }
            }
        };
        executeCommand(command);
    }
    /**
     * 订阅数据库中该类型数据的变化
     * @param boxChangeListener
     */
    public void subscribe(@NonNull final Class<T> task,final boolean callWhenSubscribe, @NonNull final DataObserver<Class<T>> boxChangeListener) {
        executeCommand(() -> {
            final Box<T> box = mBox;
            if (box == null) {
                MLog.error(TAG, "request subscribe for " + task + ", but box is destroyed!! ");
                if (RuntimeContext.sIsDebuggable){
                    throw new IllegalStateException("box is destroyed!!");
                }
                return;
            }
            SubscriptionBuilder<Class<T>> subBuilder =  box.getStore().subscribe(task);
            if (!callWhenSubscribe){
                subBuilder = subBuilder.onlyChanges();
            }
            final DataSubscription sub = subBuilder.on(AndroidScheduler.mainThread()).observer(boxChangeListener);
            synchronized (mDataSubscriptionList) {
                // put returns the subscription this same observer held before, if any, so the old
                // one can be cancelled instead of notifying twice.
                DataSubscription preSub = mDataSubscriptionList.put(boxChangeListener, sub);
                if (preSub != null && !sub.isCanceled()) {
                    preSub.cancel();
                }
            }
        });
    }

    /**
     * The class argument only appears in the log; after onDestroy there is nothing to cancel
     * because every subscription was cancelled there.
     */
    public void unsubscribe(@NonNull final Class<T> task,@NonNull final DataObserver<Class<T>> boxChangeListener) {
        executeCommand(() -> {
            final Box<T> box = mBox;
            if (box == null) {
                MLog.warn(TAG, "request unsubscribe for " + task + ", but box is destroyed!! ");
                return;
            }
            synchronized (mDataSubscriptionList) {
                DataSubscription sub = mDataSubscriptionList.remove(boxChangeListener);
                if (sub != null && !sub.isCanceled()) {
                    sub.cancel();
                }
            }
        });
    }

    // 如果已存在，则更新；如果没有，则添加
    // 只添加或者更新
    public void addItem(T task) {
        // Upsert of one row: replaced if found by identity or index, appended otherwise.
        this.updateItem(task, true);
    }

    /**
     * 只添加或者更新
     */
    public void addItems(List<T> tasks) {
        this.updateItems(tasks, true);
    }

    /**
     * Null is ignored; otherwise the single row goes through the batch path.
     */
    public void deleteItem(T task) {
        if (null == task) {
            return;
        }
        ArrayList<T> delList = new ArrayList<T>(1);
        delList.add(task);
        this.deleteItems(delList);
    }

    // 删除指定的项,同步到内存和数据库
    public void deleteItems(List<T> tasks) {
        // The list is copied so later changes by the caller cannot alter what the queued command
        // deletes.
        if (tasks == null || tasks.size() <= 0)
            return;

        final ArrayList<T> items = new ArrayList<T>(tasks);
        Runnable command = new Runnable() {
            @Override
            public void run() {

                synchronized (mItemsMem) {
                    // Matches by identity or index, so a new object carrying the same index still
                    // removes the stored one.
                    ArrayList<T> arrayListToDelete = findList(items, mItemsMem, null, null);

                    // 删除操作
                    if (arrayListToDelete != null) {
                        mItemsMem.removeAll(arrayListToDelete);
                    }

                    // 跟数据库同步
                    mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // 删除操作
                            ArrayList<T> arrayListToDelete = findList(items, mItemsDb, null, null);
                            if (arrayListToDelete != null) {
                                mItemsDb.removeAll(arrayListToDelete);
                            }

                            Box<T> box = mBox;
                            // 删除操作
                            if (box != null && arrayListToDelete != null && arrayListToDelete.size() > 0) {
                                // Removes the matched stored objects, whose ids identify the rows.
                                box.remove(arrayListToDelete);
                                if (SystemUtils.isShowEnvSetting() && mBox != null){
                                    PerfActionLog.add("DataBox_"+ box +"_remove");
                                }
                            }
                        }
                    }, 0);

                }

            }
        };
        executeCommand(command);
    }

    // 根据index在items中查找，返回找到的项；
    // 找到的要查找项放入itemsFinded，没找到的放入itemsUnfinded
    private ArrayList<T> findList(List<T> itemsToFind, List<T> items, List<T> itemsFinded, List<T> itemsUnfinded) {
        final List<T> finalItemstofind = itemsToFind;
        final List<T> finalItems = items;
        final List<T> finalItemsFinded = itemsFinded;
        final List<T> finalItemsUnfinded = itemsUnfinded;
        if (finalItemstofind == null || finalItemstofind.size() <= 0) {
            return new ArrayList<T>(0);
        }
        if (finalItems == null || finalItems.size() <= 0) {
            if (finalItemsUnfinded != null) {
                finalItemsUnfinded.addAll(finalItemstofind);
            }
            return new ArrayList<>(0);
        }
        ArrayList<T> resultList = new ArrayList<T>();

        T itemFinded = null;
        Object uidtofind = null;
        long longuidtofind = Long.MIN_VALUE;
        // -1：初始状态；0：不是long型；1：是long型
        int isLongUid = -1;
        for (T itemToFind : finalItemstofind) {

            if (itemToFind == null) {
                continue;
            }
            itemFinded = null;
            uidtofind = itemToFind.getIndex();
            longuidtofind = Long.MIN_VALUE;
            // The first non-null input decides the mode: if its index is not a Long, the long
            // comparison is never used for any later input; if it is, later non-Long indexes keep
            // Long.MIN_VALUE and fall back to getIndex.
            if (isLongUid == -1) {
                if (uidtofind instanceof Long) {
                    isLongUid = 1;
                    longuidtofind = (long) uidtofind;
                } else {
                    isLongUid = 0;
                }
            } else if (isLongUid == 1 && uidtofind instanceof Long) {
                longuidtofind = (long) uidtofind;
            }
            for (T item : finalItems) {
                if (item == null) {
                    continue;
                }
                // 同一对象，快速判断；
                if (itemToFind == item) {
                    itemFinded = item;
                    break;
                }

                // long型优先
                if (longuidtofind != Long.MIN_VALUE && item.getLongIndex() != Long.MIN_VALUE) {
                    if (item.getLongIndex() != longuidtofind) {
                        continue;
                    }
                    itemFinded = item;
                    break;
                }

                if (uidtofind == item.getIndex()) {
                    itemFinded = item;
                    break;
                } else if (uidtofind != null && uidtofind.equals(item.getIndex())) {
                    itemFinded = item;
                    break;
                } else if (uidtofind == null && item.getIndex() == null) {
                    itemFinded = item;
                    break;
                }
            }

            if (itemFinded != null) {
                resultList.add(itemFinded);
                if (finalItemsFinded != null) {
                    finalItemsFinded.add(itemToFind);
                }
            } else {
                if (finalItemsUnfinded != null) {
                    finalItemsUnfinded.add(itemToFind);
                }
            }
        }
        return resultList;
    }

    // 根据index获取列表，没有的，不创建。其它不操作。
    private ArrayList<T> findListByIndexs(List<? extends Object> uidsList, List<T> items) {
        final List<? extends Object> finalUidslist = uidsList;
        final List<T> finalItems = items;

        if (finalUidslist == null || finalUidslist.size() <= 0) {
            return new ArrayList<T>(0);
        }

        if (finalItems == null || finalItems.size() <= 0) {
            return new ArrayList<T>(0);
        }

        ArrayList<T> resultList = new ArrayList<T>();
        // 默认为-1；
        // 是否为long型的状态确定：-1初始状态；
        // 0，uid不是long型(可能就是String型)；
        // 1，uid是long型（不会更改）
        int isLongUid = -1;
        long longuidtofind = Long.MIN_VALUE;
        for (Object uidtofind : finalUidslist) {
            if (uidtofind == null) {
                continue;
            }
            longuidtofind = Long.MIN_VALUE;
            // Same one-time decision as in findList: the first non-null uid fixes whether the long
            // comparison is tried for the rest.
            if (isLongUid == -1) {
                if (uidtofind instanceof Long) {
                    isLongUid = 1;
                    longuidtofind = (Long) uidtofind;
                } else {
                    isLongUid = 0;
                }
            } else if (isLongUid == 1 && uidtofind instanceof Long) {
                longuidtofind = (Long) uidtofind;
            }

            for (T item : finalItems) {
                if (item == null) {
                    continue;
                }

                // long型优先快速判断
                if (longuidtofind != Long.MIN_VALUE && item.getLongIndex() != Long.MIN_VALUE) {
                    if (item.getLongIndex() == longuidtofind) {
                        resultList.add(item);
                        break;
                    }
                    continue;
                }

                // 严格的obj相等判断。
                if (uidtofind == item.getIndex()) {
                    resultList.add(item);
                    break;
                } else  // 具体类型的相等判断。
                    if (uidtofind != null && uidtofind.equals(item.getIndex())) {
                        resultList.add(item);
                        break;
                    }
            }
        }
        return resultList;
    }

    // 删除指定index的,同步到内存和数据库
    public void deleteByIndexs(List<? extends Object> uidsList) {
        if (uidsList == null || uidsList.size() <= 0) {
            return;
        }

        this.getItemsByIndexs(uidsList, new IGetItemsCallBack() {

            @Override
            public void onLoaded(ArrayList datas) {
                if (datas == null || datas.size() <= 0) {
                    return;
                }

                deleteItems(datas);
            }
        });
    }

    // 删除内存和数据库数据
    public void deleteAll() {
        // Memory is emptied at once under its lock; the mirror list and every Box row are removed
        // later on the executor.
        Runnable command = new Runnable() {
            @Override
            public void run() {

                synchronized (mItemsMem) {
                    mItemsMem.clear();

                    // 跟数据库同步
                    mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // No lock needed: mItemsDb is only touched on the executor.
                            mItemsDb.clear();
                            Box<T> box = mBox;
                            if (box != null){
                                // 删除操作
                                box.removeAll();
                            }
                        }
                    }, 0);

                }

            }
        };
        executeCommand(command);
    }

    /**
     * Null is ignored; one row goes through the batch path.
     */
    public void updateItem(T task, boolean addIfNoExist) {
        if (task == null)
            return;

        ArrayList<T> addList = new ArrayList<T>(1);
        addList.add(task);
        this.updateItems(addList, addIfNoExist);
    }

    // 用新数据替换列表中对应的旧数据，并沿用旧数据的id
    private void updateItemsInList(final ArrayList<T> items, final ArrayList<T> finded, final ArrayList<T> findFromItems) {
        ArrayList<T> arrayListFinded = finded;
        ArrayList<T> arrayListFindFromItemsMem = findFromItems;

        if (arrayListFinded != null && arrayListFinded.size() > 0) {

            int index = -1;
            T item = null;
            T itemToUpdate = null;
            for (int i = 0; i < arrayListFinded.size(); i++) {
                item = arrayListFinded.get(i);
                itemToUpdate = arrayListFindFromItemsMem.get(i);
                if (item != itemToUpdate) {
                    index = items.indexOf(itemToUpdate);
                    if (index >= 0) {
                        item.setId(itemToUpdate.getId());
                        items.remove(itemToUpdate);
                        items.add(index, item);
                    }
                }
            }
        }
    }

    public void updateItems(List<T> tasks, boolean addIfNoExist) {
        if (tasks == null || tasks.size() == 0)
            return;

        // Copied so the queued command works on a fixed snapshot of the caller's list.
        final ArrayList<T> items = new ArrayList<T>(tasks);

        Runnable command = new Runnable() {
            @Override
            public void run() {

                T oldUser = null ;
                synchronized (mItemsMem) {
                    // 12 only caps the initial capacity; the lists grow as needed.
                    ArrayList<T> arrayListFinded = new ArrayList<T>(items.size() > 12 ? 12 : items.size());
                    ArrayList<T> arrayListToAdd = new ArrayList<T>(items.size() > 12 ? 12 : items.size());
                    // Splits inputs into those matching a row in memory (arrayListFinded) and new
                    // ones (arrayListToAdd).
                    ArrayList<T> arrayListFindFromItemsMem = findList(items, mItemsMem, arrayListFinded, arrayListToAdd);

                    updateItemsInList(mItemsMem, arrayListFinded, arrayListFindFromItemsMem);

                    // 将可添加的，添加到内存中
                    if (arrayListToAdd.size() > 0 && addIfNoExist) {
                        // New rows are appended at the end, which getRecent treats as newest; with
                        // addIfNoExist false they are dropped.
                        mItemsMem.addAll(arrayListToAdd);
                    }

                    mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<T> arrayListFinded = new ArrayList<T>(items.size() > 12 ? 12 : items.size());
                            ArrayList<T> arrayListToAdd = new ArrayList<T>(items.size() > 12 ? 12 : items.size());
                            // Repeated against mItemsDb because that list is kept separately; the
                            // same objects end up in both lists.
                            ArrayList<T> arrayListFindFromItemsMem = findList(items, mItemsDb, arrayListFinded, arrayListToAdd);

                            if (arrayListToAdd.size() > 0 && addIfNoExist) {
                                // 只有在需要添加时，才进行添加操作
                                mItemsDb.addAll(arrayListToAdd);
                            }
                            updateItemsInList(mItemsDb, arrayListFinded, arrayListFindFromItemsMem);

                            // 数据库添加时，会为此数据生成新的id
                            if (arrayListToAdd.size() > 0 && addIfNoExist) {
                                // An id of 0 makes ObjectBox put insert a new row and set the new
                                // id on the object, which both lists then hold.
                                for (T task : arrayListToAdd) {
                                    if (task != null)
                                        task.setId(0);
                                }
                            }

                            Box<T> box = mBox;

                            // 保存到数据库
                            if (box != null) {
                                // 批量保存
                                if (addIfNoExist) {
                                    ArrayList<T> itemsToDb = new ArrayList<T>(arrayListFinded.size() + arrayListToAdd.size());
                                    itemsToDb.addAll(arrayListFinded);
                                    itemsToDb.addAll(arrayListToAdd);
                                    box.put(itemsToDb);
                                } else {
                                    // Only rows that already existed are written; new ones are
                                    // neither stored nor kept in memory.
                                    box.put(arrayListFinded);
                                }
                                if (SystemUtils.isShowEnvSetting() && mBox != null){
                                    PerfActionLog.add("DataBox_"+ box +"_update");
                                }

                                }
                        }
                    }, 0);

                } // synchronize(mItemsMem)
            }
        };
        executeCommand(command);
    }

    /**
     * Gives no callback. Once loaded, the list is filled before returning; before that it is empty
     * and filled later on the executor. Returns null for a null or empty uid list.
     */
    public ArrayList<T> getItemsFromMem(List<? extends Object> uidsList) {

        if (uidsList != null && uidsList.size() > 0) {
            return getTheItems(uidsList, null);
        }

        return null;
    }

    // 获取内存中的全部数据
    public List<T> getAllFromMem() {
        // Returns a copy taken under the lock; it is empty until loading has finished.
        synchronized (mItemsMem) {
            return new ArrayList<T>(mItemsMem);
        }
    }

    // 获取全部数据，加载完成后从内存中取。
    public void getAll(final IGetItemsCallBack<T> callBack) {
        // The callback always gets a copy of memory, never the live list.
        final boolean wait = !mLoaded;

        Runnable command = new Runnable() {
            @Override
            public void run() {

                final ArrayList<T> result = new ArrayList<T>();
                synchronized (mItemsMem) {
                    // 先添加到内存
                    result.addAll(mItemsMem);
                }

                // 通知前端
                YYTaskExecutor.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onLoaded(result);
                        }
                    }
                });

            }
        };
        executeCommand(command);
    }


    // 获取最近的size条数据，加载完成后从内存中取。
    public void getRecent(final IGetItemsCallBack callBack, final int size) {
        // Returns the last size rows, since new rows are appended at the end. Example: 10 rows and
        // size 3 gives positions 7, 8 and 9. A size of zero or below gives an empty list unless
        // memory is empty.
        final boolean wait = !mLoaded;

        Runnable command = new Runnable() {
            @Override
            public void run() {

                final ArrayList<T> result = new ArrayList<T>();
                synchronized (mItemsMem) {
                    // 先添加内存的
                    boolean noExceed = (mItemsMem.size() <= size);

                    if (noExceed) {
                        result.addAll(mItemsMem);
                    } else {
                        // Start of the tail; size is positive here because noExceed was false.
                        int index =  mItemsMem.size() - size;
                        for (int i = index; i < mItemsMem.size(); i++) {
                            result.add(mItemsMem.get(i));
                        }
                    }
                }

                // 通知前端
                YYTaskExecutor.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onLoaded(result);
                        }
                    }
                });

            }
        };
        executeCommand(command);
    }

    // 在内存中查找；如果还没加载，则等加载完成后再查找
    public void getItemByIndex(Object uid, IGetItemsCallBack callBack) {

        // A null uid is ignored and the callback is never called.
        if (uid == null) {
            return;
        }
        ArrayList<Object> uidsList = new ArrayList<Object>(1);
        uidsList.add(uid);
        this.getItemsByIndexs(uidsList, callBack);
    }

    // 在内存中查找，结果通过callBack在主线程返回。
    public void getItemsByIndexs(Object[] uids, IGetItemsCallBack callBack) {
        // Null entries are kept here and skipped later by findListByIndexs.
        if (uids == null || uids.length <= 0) {
            return;
        }

        ArrayList<Object> uidsList = new ArrayList<Object>(uids.length);
        for (Object uid : uids) {
            uidsList.add(uid);
        }
        getItemsByIndexs(uidsList, callBack);
    }

    // 在内存中查找，结果通过callBack在主线程返回。
    public void getItemsByIndexs(List<? extends Object> uidsList, IGetItemsCallBack callBack) {
        // An empty or null list returns without calling the callback.
        if (uidsList == null || uidsList.size() == 0) {
            return;
        }

        this.getTheItems(uidsList, callBack);
    }


    // 在内存中查找。
    // 注意：已加载完成时，返回值是同步找到的(且有可能比原来的uid列表少)；uidsList为空时返回null
    private ArrayList<T> getTheItems(List<? extends Object> uidsList, IGetItemsCallBack callBack) {
        if (uidsList == null || uidsList.size() == 0) {
            return null;
        }

        // uids is copied so the command, which may run later, is not affected by the caller's
        // list.
        ArrayList<Object> uids = new ArrayList<Object>(uidsList);
        final ArrayList<T> result = new ArrayList<T>(uids.size() > 12 ? 12 : uids.size());

        Runnable command = new Runnable() {
            @Override
            public void run() {
                T item = null;
                synchronized (mItemsMem) {
                    ArrayList<T> find = null;

                    find = findListByIndexs(uids, mItemsMem);
                    if (find != null)
                        result.addAll(find);
                } // synchronize(mItemsMem)

                // 通知前端
                YYTaskExecutor.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onLoaded(result);
                        }
                    }
                });
            }
        };

        executeCommand(command);
        // The same list the command fills, so it holds results only if the command has already
        // run, which is the case once loading is done.
        return result;
    }

}
