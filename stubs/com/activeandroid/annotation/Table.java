/*
 * Stand-in for the ActiveAndroid library's @Table annotation, written for this project because no
 * package registry serves ActiveAndroid. It only names the SQLite table a model class is stored in;
 * it carries no other options.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link com.activeandroid.Model} subclass and names its table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * @return the SQLite table name
     */
    String name();
}
