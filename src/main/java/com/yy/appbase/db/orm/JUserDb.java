package com.yy.appbase.db.orm;

import androidx.annotation.Nullable;

import io.objectbox.BoxStore;

/**
 * The tables of the logged-in user's store.
 */
public class JUserDb extends JDb {
    public JUserDb(@Nullable BoxStore store) {
        super(store);
    }
}
