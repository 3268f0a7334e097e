package com.yy.appbase.db.orm.wrapper;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

/**
 * Builds a query of one box with conditions whose value type is known only at run time.
 */
public class QueryBuilderWrapper<T> {
    private final QueryBuilder<T> mBuilder;

    public QueryBuilderWrapper(Box<T> box) {
        mBuilder = box.query();
    }

    /** Strings compare case-sensitively; integral numbers as long. */
    public QueryBuilderWrapper<T> equal(Property<T> property, Object value) {
        if (value instanceof String) {
            mBuilder.equal(property, (String) value, QueryBuilder.StringOrder.CASE_SENSITIVE);
        } else if (value instanceof Boolean) {
            mBuilder.equal(property, (Boolean) value);
        } else if (value instanceof Number) {
            mBuilder.equal(property, ((Number) value).longValue());
        } else {
            throw new IllegalArgumentException("no equal condition for " + value);
        }
        return this;
    }

    public QueryWrapper<T> build() {
        return new QueryWrapper<>(mBuilder.build());
    }
}
