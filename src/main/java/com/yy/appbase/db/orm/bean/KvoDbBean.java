package com.yy.appbase.db.orm.bean;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 * Base of the entities that JTableInfo keeps. id 0 means the row is not stored yet; a field
 * marked with {@link com.yy.appbase.db.orm.PrimaryKey} makes rows with the same value replace
 * each other.
 */
@BaseEntity
public abstract class KvoDbBean {
    @Id
    public long id;
}
