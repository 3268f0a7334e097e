package com.yy.appbase.db.orm.wrapper;

import io.objectbox.Property;
import io.objectbox.query.Query;

/**
 * How a query parameter of one Java type is set, with the placeholder value a query of that
 * type is built with.
 */
public enum QueryFunction {
    LONG(0L) {
        @Override
        <T> void setParameter(Query<T> query, Property<T> property, Object value) {
            query.setParameter(property, ((Number) value).longValue());
        }
    },
    STRING("") {
        @Override
        <T> void setParameter(Query<T> query, Property<T> property, Object value) {
            query.setParameter(property, (String) value);
        }
    },
    BOOLEAN(false) {
        @Override
        <T> void setParameter(Query<T> query, Property<T> property, Object value) {
            query.setParameter(property, (Boolean) value);
        }
    };

    public final Object defaultValue;

    QueryFunction(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    abstract <T> void setParameter(Query<T> query, Property<T> property, Object value);

    public static QueryFunction getFunction(Class<?> fieldType) {
        if (fieldType == String.class) {
            return STRING;
        }
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            return BOOLEAN;
        }
        if (fieldType == long.class || fieldType == Long.class || fieldType == int.class || fieldType == Integer.class
                || fieldType == short.class || fieldType == Short.class || fieldType == byte.class || fieldType == Byte.class) {
            return LONG;
        }
        throw new IllegalArgumentException("no query function for " + fieldType);
    }
}
