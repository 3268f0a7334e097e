package com.yy.appbase.db.orm.wrapper;

import io.objectbox.Property;
import io.objectbox.query.Query;

/**
 * A built query whose parameters are set again for each use.
 */
public class QueryWrapper<T> {
    private final Query<T> mQuery;

    QueryWrapper(Query<T> query) {
        mQuery = query;
    }

    public QueryWrapper<T> setParameter(QueryFunction function, Property<T> property, Object value) {
        function.setParameter(mQuery, property, value);
        return this;
    }

    /** The first row that matches, or null. */
    public T findPrimary() {
        return mQuery.findFirst();
    }

    /** Removes the rows that match and returns how many. */
    public long remove() {
        return mQuery.remove();
    }
}
