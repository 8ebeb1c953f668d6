/*
 * Stand-in for the ActiveAndroid library's @Column annotation, written for this project because
 * no package registry serves ActiveAndroid. It only names the SQLite column a field is stored in;
 * there are no constraints, indexes or other options.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field (private fields included) of a {@link com.activeandroid.Model} subclass as a
 * stored column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * @return the SQLite column name
     */
    String name();
}
