package com.yy.appbase.db.orm;

import androidx.annotation.Nullable;

import io.objectbox.BoxStore;

/**
 * The tables of the global store, shared by all users.
 */
public class JAppDb extends JDb {
    public JAppDb(@Nullable BoxStore store) {
        super(store);
    }
}
