package com.yy.appbase.db.orm.bean;

import com.yy.appbase.db.orm.PrimaryKey;

import io.objectbox.annotation.Entity;

/**
 * A plain key/value row for JTableInfo, with the key as its primary key.
 */
@Entity
public class KeyValueKvoBean extends KvoDbBean {
    @PrimaryKey
    public String key;
    public String value;

    public KeyValueKvoBean() {
    }

    public KeyValueKvoBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "KeyValueKvoBean{id=" + id + ", key=" + key + ", value=" + value + "}";
    }
}
