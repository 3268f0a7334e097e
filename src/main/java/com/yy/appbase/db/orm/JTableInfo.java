/*
 * Wraps one ObjectBox Box for an entity class and adds an optional primary-key property, kept
 * apart from the ObjectBox id. Lookups and deletes by that key use a single prebuilt query that is
 * rebound to each value. Saves are batched: calls within a 700 ms window are merged into a set,
 * then written on ThreadBus thread 3. Before writing, rows with the same primary key are removed.
 * Deletes and clears are also dispatched to thread 3. Most errors are logged, and rethrown only
 * when SystemUtils.isShowEnvSetting() is true.
 */
package com.yy.appbase.db.orm;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.db.orm.bean.KvoDbBean;
import com.yy.appbase.db.orm.wrapper.QueryBuilderWrapper;
import com.yy.appbase.db.orm.wrapper.QueryFunction;
import com.yy.appbase.db.orm.wrapper.QueryWrapper;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.thread.ThreadBus;
import com.yy.base.utils.SystemUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 数据操作管理
 *
 */
public class JTableInfo<T extends KvoDbBean> {
    private static final String TAG_PREFIX = "JTableInfo_";
    /**
     * "JTableInfo_" plus the entity's simple class name.
     */
    @NonNull
    private final String mTag;
    @NonNull
    protected final BoxStore mStore;
    @NonNull
    protected final Box<T> mBox;
    /**
     * Null when the builder gives no primary property; buildPrimaryField,
     * buildPrimaryKeyQueryFunction and buildPrimaryKeyQuery all return null in that case.
     */
    @Nullable
    protected final Property<T> mPrimaryProperty;
    @Nullable
    protected final Field mPrimaryField;
    /** 提前配置好的查询主键的Query**/
    @Nullable
    private final QueryWrapper<T> mCachedPrimaryQuery;
    /**
     * Chosen from the primary field's Java type. It supplies both the placeholder value when the
     * query is built and the binding used on each call.
     */
    private final QueryFunction mPrimaryQueryFunction;

    /**
     * Order matters: mBox must exist before buildPrimaryField reads its entity class. The field's
     * type picks the query function, and the function's defaultValue builds the cached query.
     */
    public JTableInfo(@NonNull JTableInfoBuilder<T> builder) {
        mTag = TAG_PREFIX + builder.entityClass.getSimpleName();
        mStore = builder.store;
        mBox = mStore.boxFor(builder.entityClass);
        mPrimaryProperty = builder.primaryProperty;
        mPrimaryField = buildPrimaryField();
        mPrimaryQueryFunction = buildPrimaryKeyQueryFunction();
        mCachedPrimaryQuery = buildPrimaryKeyQuery();

        // Made accessible so that mPrimaryField.get can read non-public fields in doSave and
        // delete.
        if (mPrimaryField != null && !mPrimaryField.isAccessible()) {
            mPrimaryField.setAccessible(true);
        }
    }

    /**
     * Runs on the caller's thread. It is meant for tables built with a primary property, since it
     * locks and rebinds mCachedPrimaryQuery.
     */
    @Nullable
    public T get(@NonNull Object id) {
        return queryByPrimaryKey(id);
    }

    private T queryByPrimaryKey(@NonNull Object id) {
        // The one cached query is rebound to this id on each call, and the first match is
        // returned. The query is held while bound, so another thread's id cannot replace it.
        synchronized (mCachedPrimaryQuery) {
            return mCachedPrimaryQuery.setParameter(mPrimaryQueryFunction, mPrimaryProperty, id).findPrimary();
        }
    }

    /**
     * Any failure is logged. A null result, or the shared Collections.emptyList() instance
     * (matched by identity), is replaced by a new ArrayList.
     */
    @NonNull
    public List<T> getAll() {
        List<T> list = null;
        try {
            list = mBox.getAll();
        } catch (Throwable e) {
            MLog.error(mTag, "getAll: " + Log.getStackTraceString(e));
            if (SystemUtils.isShowEnvSetting()) {
                throw new RuntimeException(mTag + " getAll error");
            }
        }
        if (list == null || list == Collections.<T>emptyList()) {
            list = new ArrayList<>();
        }
        MLog.info(mTag, "getAll size: " + list.size());
        return list;
    }

    /**
     * Runs on thread 3 under the same query lock as queryByPrimaryKey, so a lookup's binding
     * cannot interleave with this one.
     */
    public void deleteByPrimaryKey(@NonNull Object id) {
        ThreadBus.callThreadSafe(3, () -> {
            synchronized (mCachedPrimaryQuery) {
                mCachedPrimaryQuery.setParameter(mPrimaryQueryFunction, mPrimaryProperty, id).remove();
            }
        });
    }

    public void save(@NonNull T data) {
        scheduleSave(Collections.singletonList(data));
    }

    public void save(@NonNull Collection<T> datas) {
        scheduleSave(datas);
    }

    /**
     * True while a flush task is posted. Only the save that starts a window posts a task.
     */
    private volatile boolean mIsWaiting = false;
    /**
     * A HashSet, so items equal by equals/hashCode within one window are written once; addAll
     * keeps the instance added first.
     */
    private final HashSet<T> mToSaveDatas = new HashSet<>();
    private final Object mBatchSaveLock = new byte[0];
    /**
     * Example: save(a) at 0 ms posts a flush for 700 ms. save(b) at 300 ms only adds to the set.
     * At 700 ms both are written in one doSave. save(c) at 800 ms opens a new window.
     */
    private void scheduleSave(@NonNull Collection<T> datas) {
        MLog.info(mTag, "scheduleSave size: " + datas.size());

        synchronized (mBatchSaveLock) {
            mToSaveDatas.addAll(datas);
            if (mIsWaiting) {
                return;
            }
            mIsWaiting = true;
        }

        ThreadBus.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                List<T> toBeSaved;
                synchronized (mBatchSaveLock) {
                    // The set is copied and cleared, and the flag dropped, under the lock, while
                    // doSave runs outside it. Saves that arrive during the write start a new
                    // window.
                    toBeSaved = new ArrayList<>(mToSaveDatas);
                    mToSaveDatas.clear();
                    mIsWaiting = false;
                }

                doSave(toBeSaved);
            }
        }, 700);
    }

    private void doSave(@NonNull Collection<T> datas) {
        MLog.info(mTag, "doSave size: " + datas.size());
        if (datas.isEmpty()) {
            return;
        }

        //u 有主键时，先remove主键相同的旧数据，然后再put
        if (mPrimaryProperty == null) {
            // Without a primary key, a plain put that returns on success. Ids decide insert or
            // overwrite.
            try {
                mBox.put(datas);
                return;
            } catch (Throwable e) {
                MLog.error(mTag, "doSave no primary key: " + Log.getStackTraceString(e));
                if (SystemUtils.isShowEnvSetting()) {
                    throw new RuntimeException(mTag + " doSave error");
                }
            }
        }
        try {
            // In one transaction, each item with id 0 looks up the stored row with the same
            // primary-key value, and all such rows are removed before the put. Example: stored row
            // id 5 has key "k"; saving a new object with id 0 and key "k" removes row 5 and
            // inserts the object under a fresh id.
            mStore.runInTx(() -> {
                try {
                    List<T> tBeRemoved = new ArrayList<>();
                    for (T t : datas) {
                        if (t.id == 0) {
                            T existing = queryByPrimaryKey(mPrimaryField.get(t));
                            if (existing != null) {
                                tBeRemoved.add(existing);
                            }
                        }
                    }
                    mBox.remove(tBeRemoved);
                    mBox.put(datas);
                } catch (Throwable e) {
                    MLog.error(mTag, "doSave : " + Log.getStackTraceString(e));
                    // Rethrown so the transaction aborts and the removed rows stay.
                    throw new RuntimeException(mTag + " doSave error", e);
                }
            });
        } catch (Throwable e) {
            // Logged, and rethrown only when isShowEnvSetting is true.
            MLog.error(mTag, "doSave runInTx: " + Log.getStackTraceString(e));
            if (SystemUtils.isShowEnvSetting()) {
                throw new RuntimeException(mTag + " doSave runInTx error");
            }
        }
    }

    /**
     * Replaces the whole table on thread 3: removeAll and put share one transaction.
     */
    public void clearAndSave(@NonNull Collection<T> datas) {
        MLog.info(mTag, "clearAndSave datas size: " + datas.size());
        ThreadBus.callThreadSafe(3, new Runnable() {
            @Override
            public void run() {
                try {
                    mBox.getStore().runInTx(() -> {
                        try {
                            mBox.removeAll();
                            mBox.put(datas);
                        } catch (Throwable e) {
                            MLog.error(mTag, "clearAndSave : " + Log.getStackTraceString(e));
                            // Rethrown so the transaction aborts and the removed rows stay.
                            throw new RuntimeException(mTag + " clearAndSave error", e);
                        }
                    });
                } catch (Throwable e) {
                    MLog.error(mTag, "clearAndSave runInTx: " + Log.getStackTraceString(e));
                    if (SystemUtils.isShowEnvSetting()) {
                        throw new RuntimeException(mTag + " clearAndSave runInTx error");
                    }
                }
            }
        });
    }

    /**
     * An item with a non-zero id is removed by id. An item with id 0 is resolved through the
     * primary key and the found row's id is removed. With neither, the call is logged, and it
     * throws IllegalArgumentException only in debuggable builds.
     */
    public void delete(@NonNull T data) {
        ThreadBus.callThreadSafe(3, () -> {
            try {
                if (data.id != 0) {
                    mBox.remove(data);
                    return;
                }
            } catch (Throwable e1) {
                MLog.error(mTag, "delete no id : " + Log.getStackTraceString(e1));
                if (SystemUtils.isShowEnvSetting()) {
                    throw new RuntimeException(mTag + " delete no id error");
                }
            }

            if (mPrimaryProperty != null) {
                try {
                    T existing = queryByPrimaryKey(mPrimaryField.get(data));
                    if (existing != null) {
                        mBox.remove(existing.id);
                    }
                } catch (Throwable e2) {
                    MLog.error(mTag, "delete : " + Log.getStackTraceString(e2));
                    if (SystemUtils.isShowEnvSetting()) {
                        throw new RuntimeException(mTag + " delete error");
                    }
                }
            } else {
                MLog.error(mTag, "delete data: " + data.toString() + " error, you must either has a id or has primaryKey");
                if (RuntimeContext.sIsDebuggable) {
                    throw new IllegalArgumentException("JTableInfo delete data: " + data.toString() + " must either has a id or has primaryKey");
                }
            }
        });
    }

    /**
     * Without a primary key, the items are removed as given. With one, a single transaction
     * removes non-zero ids directly and resolves id 0 through the primary key; items not found are
     * logged and skipped.
     */
    public void delete(@NonNull Collection<T> datas) {
        MLog.info(mTag, "delete datas size: " + datas.size());
        ThreadBus.callThreadSafe(3, () -> {

            if (mPrimaryProperty == null) {
                try {
                    mBox.remove(datas);
                    return;
                } catch (Throwable e1) {
                    MLog.error(mTag, "delete collection no primary key : " + Log.getStackTraceString(e1));
                    if (SystemUtils.isShowEnvSetting()) {
                        throw new RuntimeException(mTag + " delete collection no primary key error");
                    }
                }
            }

            try {
                mStore.runInTx(() -> {
                    try {
                        List<T> tsBeRemoved = new ArrayList<>();
                        for (T t : datas) {
                            if (t.id == 0) {
                                T existing = queryByPrimaryKey(mPrimaryField.get(t));
                                if (existing != null) {
                                    tsBeRemoved.add(existing);
                                } else {
                                    MLog.error(mTag, "delete collection but no id : " + t);
                                }
                            } else {
                                tsBeRemoved.add(t);
                            }
                        }
                        mBox.remove(tsBeRemoved);
                    } catch (Throwable e) {
                        MLog.error(mTag, "delete collection: " + Log.getStackTraceString(e));
                        if (SystemUtils.isShowEnvSetting()) {
                            throw new RuntimeException(mTag + " delete collection error");
                        }
                    }
                });
            } catch (Throwable e) {
                MLog.error(mTag, "delete collection runInTx: " + Log.getStackTraceString(e));
                if (SystemUtils.isShowEnvSetting()) {
                    throw new RuntimeException(mTag + " delete collection runInTx error");
                }
            }
        });
    }

    /**
     * Removes every row on thread 3; a failure is logged and rethrown only when isShowEnvSetting
     * is true.
     */
    public void clear() {
        MLog.info(mTag, "clear");
        ThreadBus.callThreadSafe(3, new Runnable() {
            @Override
            public void run() {
                try {
                    mBox.removeAll();
                } catch (Throwable e) {
                    MLog.error(mTag, "clear : " + Log.getStackTraceString(e));
                    if (SystemUtils.isShowEnvSetting()) {
                        throw new RuntimeException(mTag + " clear error");
                    }
                }
            }
        });
    }

    /**
     * Each call creates a new builder over mBox.
     */
    public QueryBuilderWrapper<T> query() {
        return new QueryBuilderWrapper<>(mBox);
    }

    /**
     * getDeclaredField only searches the entity class itself, not its superclasses. A missing
     * field is logged and null is returned.
     */
    private Field buildPrimaryField() {
        try {
            if (mPrimaryProperty == null) {
                return null;
            }
            return mBox.getEntityClass().getDeclaredField(mPrimaryProperty.name);
        } catch (NoSuchFieldException e) {
            MLog.error(mTag, "build primary field error: " + Log.getStackTraceString(e));
            return null;
        }
    }

    private QueryFunction buildPrimaryKeyQueryFunction() {
        if (mPrimaryProperty == null) {
            return null;
        }

        return QueryFunction.getFunction(mPrimaryField.getType());
    }

    /**
     * Built once, with the function's default value as a placeholder. The real key value is bound
     * on each call under the query's lock.
     */
    private QueryWrapper<T> buildPrimaryKeyQuery() {
        if (mPrimaryProperty == null) {
            return null;
        }

        return query().equal(mPrimaryProperty, mPrimaryQueryFunction.defaultValue).build();
    }
}
