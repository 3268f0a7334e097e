package com.yy.appbase.db.orm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.db.orm.bean.KvoDbBean;

import io.objectbox.BoxStore;
import io.objectbox.Property;

import java.lang.reflect.Field;

/**
 * What a JTableInfo is made from: the entity class, its store, and the ObjectBox property of the
 * field marked {@link PrimaryKey} (null when there is none).
 */
public class JTableInfoBuilder<T extends KvoDbBean> {
    @NonNull
    final Class<T> entityClass;
    @NonNull
    final BoxStore store;
    @Nullable
    final Property<T> primaryProperty;

    public JTableInfoBuilder(@NonNull Class<T> entityClass, @NonNull BoxStore store) {
        this.entityClass = entityClass;
        this.store = store;
        this.primaryProperty = findPrimaryProperty(entityClass, store);
    }

    @Nullable
    private static <T> Property<T> findPrimaryProperty(Class<T> entityClass, BoxStore store) {
        for (Field field : entityClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (Property<T> property : store.boxFor(entityClass).getEntityInfo().getAllProperties()) {
                    if (property.name.equals(field.getName())) {
                        return property;
                    }
                }
            }
        }
        return null;
    }
}
