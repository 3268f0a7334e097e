/*
 * Stand-in for the analytics SDK's report content (no registry serves the SDK): the fields of one
 * report, in the order they were put.
 */
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> mFields = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        mFields.put(key, value);
    }

    public synchronized void put(String key, int value) {
        mFields.put(key, String.valueOf(value));
    }

    public synchronized boolean containsKey(String key) {
        return mFields.containsKey(key);
    }

    /**
     * @return the fields as key=value pairs joined by '&'
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mFields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
