package com.yy.appbase.data;

import io.objectbox.annotation.Entity;

/**
 * A plain key/value item for MyBox: the key is its index, at most MAX_STORE_NUM rows are kept,
 * and a row marked deletable goes first when the box is trimmed.
 */
@Entity
public class KeyValueDBBean extends BaseDBBean {
    public static final int MAX_STORE_NUM = 100;

    private String key;
    private String value;
    private boolean deletable;

    public KeyValueDBBean() {
    }

    public KeyValueDBBean(String key, String value, boolean deletable) {
        this.key = key;
        this.value = value;
        this.deletable = deletable;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public Object getIndex() {
        return key;
    }

    @Override
    public int getMaxStoreNum() {
        return MAX_STORE_NUM;
    }

    @Override
    public boolean canDelete() {
        return deletable;
    }
}
