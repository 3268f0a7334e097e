package com.yy.base.event.kvo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking a {@link KvoEventIntent} that a KvoBinder calls when the property
 * {@link #name()} of a bound source of class {@link #sourceClass()} changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KvoMethodAnnotation {
    /**
     * Must match the name the source passes to onPropertyChanged, e.g. PlayTabData.KVO_TAB.
     */
    String name();

    Class<?> sourceClass();
}
