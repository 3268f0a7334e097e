/*
 * Null-safe checks in which null counts the same as empty, so callers need no separate null test.
 */
package com.yy.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness and size checks.
 */
public final class FP {

    private FP() {
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Checks only the length, so an array holding nulls is not empty.
     */
    public static boolean empty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Whitespace-only text is not empty.
     */
    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
