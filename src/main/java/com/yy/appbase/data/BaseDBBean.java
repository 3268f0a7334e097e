package com.yy.appbase.data;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 * Base of the entities that MyBox keeps: the row id, the index that identifies an item, and the
 * trimming rules that MyBox applies when it loads a box.
 */
@BaseEntity
public abstract class BaseDBBean {
    @Id
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The value that identifies this item among the others of its box. */
    public abstract Object getIndex();

    /** The index as a long, or Long.MIN_VALUE when the index is not a long. */
    public long getLongIndex() {
        return Long.MIN_VALUE;
    }

    /** How many rows the box keeps; the rest are deleted at load. */
    public int getMaxStoreNum() {
        return Integer.MAX_VALUE;
    }

    /** Whether this row goes first when rows over the maximum are deleted. */
    public boolean canDelete() {
        return true;
    }
}
