/*
 * Stand-in for the ActiveAndroid library's Model base class, written for this project because no
 * package registry serves ActiveAndroid. A subclass (annotated with @Table, fields with @Column)
 * is stored in one SQLite row with an "Id" INTEGER PRIMARY KEY AUTOINCREMENT column. It offers
 * save, getId and getMany only: there is no delete, no load-by-id API and no object cache.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of stored models. Subclasses need a no-argument constructor (any visibility) so
 * loaded rows can be built.
 */
public abstract class Model {

    /**
     * Row id; null until the model is saved or when it was built by hand.
     */
    Long rowId;

    protected Model() {
    }

    /**
     * @return the row id, or null while the model has never been saved
     */
    public Long getId() {
        return rowId;
    }

    /**
     * Inserts the model as a new row and keeps the new id, or, once it has an id, updates that
     * row. If the row with that id no longer exists it is inserted again under the same id.
     */
    public void save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        if (rowId != null && info.update(db, this, rowId) > 0) {
            return;
        }
        rowId = info.insert(db, this, rowId);
    }

    /**
     * Loads the rows of another model whose foreign key column holds this model's id, in id
     * order. In the loaded rows the reference back to this model is this very instance.
     *
     * @param type model class to load
     * @param foreignKey column name in type's table that refers to this model
     * @return the matching models; empty while this model is unsaved
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (rowId == null) {
            return new ArrayList<>();
        }
        Map<String, Model> loaded = new HashMap<>();
        loaded.put(TableInfo.of(getClass()).name + ":" + rowId, this);
        return ActiveAndroid.query(type, TableInfo.quote(foreignKey) + " = ?",
                new String[] {String.valueOf(rowId)}, TableInfo.ID, null, loaded);
    }
}
