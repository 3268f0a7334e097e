package com.yy.appbase.db.orm;

import androidx.annotation.Nullable;

import com.yy.appbase.db.orm.bean.KvoDbBean;

import io.objectbox.BoxStore;

import java.util.HashMap;
import java.util.Map;

/**
 * One ObjectBox store seen as tables: one JTableInfo per entity class, made on first use.
 */
public abstract class JDb {
    @Nullable
    private final BoxStore mStore;
    private final Map<Class<?>, JTableInfo<?>> mTables = new HashMap<>();

    protected JDb(@Nullable BoxStore store) {
        mStore = store;
    }

    /** The table of this entity class, or null when the store did not open. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends KvoDbBean> JTableInfo<T> tableInfo(Class<T> clazz) {
        if (mStore == null) {
            return null;
        }
        JTableInfo<T> table = (JTableInfo<T>) mTables.get(clazz);
        if (table == null) {
            table = new JTableInfo<>(new JTableInfoBuilder<>(clazz, mStore));
            mTables.put(clazz, table);
        }
        return table;
    }
}
