/*
 * Stand-in for the ActiveAndroid library's Select query builder, written for this project because
 * no package registry serves ActiveAndroid. It only supports "select all columns from one model
 * table"; there are no column lists, joins or distinct.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query: {@code new Select().from(Type.class)...}.
 */
public final class Select {

    /**
     * Creates a query selecting whole rows.
     */
    public Select() {
    }

    /**
     * @param type model class whose table is read
     * @return the query clause builder
     */
    public From from(Class<? extends Model> type) {
        if (type == null) {
            throw new IllegalArgumentException("type must not be null");
        }
        return new From(type);
    }
}
