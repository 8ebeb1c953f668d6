/*
 * Stand-in for the ActiveAndroid library's entry point, written for this project because no
 * package registry serves ActiveAndroid. It opens one SQLite database ("Application.db") through
 * android.database.sqlite, creates a table per registered model class when missing, and runs the
 * row queries used by Model and the query package. It does no schema migration (existing tables
 * are never altered), no caching between queries and no transactions.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the single database handle.
 */
public final class ActiveAndroid {

    /**
     * File name of the database, inside the context's database directory.
     */
    static final String DATABASE_NAME = "Application.db";

    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;
    private static volatile SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Opens (creating if needed) the database with the configuration's context and creates the
     * table of every registered model class that does not exist yet. Every call replaces the
     * handle of an earlier call, which is closed first, so each call re-opens against the given
     * context.
     *
     * @param configuration context and model classes; must not be null
     */
    public static synchronized void initialize(Configuration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration must not be null");
        }
        database = null;
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
                // The old handle may belong to a context that is already gone; it is dropped.
            }
            helper = null;
        }
        SQLiteOpenHelper newHelper = new OpenHelper(configuration.getContext());
        SQLiteDatabase db = newHelper.getWritableDatabase();
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            db.execSQL(TableInfo.of(type).createSql());
        }
        helper = newHelper;
        database = db;
    }

    /**
     * @return the open database
     * @throws IllegalStateException when initialize has not been called
     */
    static SQLiteDatabase getDatabase() {
        SQLiteDatabase db = database;
        if (db == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return db;
    }

    /**
     * Loads rows of a model table; used by {@link com.activeandroid.query.From}, not meant for
     * application code. The where and orderBy clauses are inserted as given.
     *
     * @param type model class to load
     * @param where WHERE clause without the keyword, or null
     * @param whereArgs values for the ? placeholders in where, or null
     * @param orderBy ORDER BY clause without the keywords, or null
     * @param limit LIMIT clause without the keyword, or null
     * @return the loaded models, never null
     */
    public static <T extends Model> List<T> query(Class<? extends Model> type, String where,
            String[] whereArgs, String orderBy, String limit) {
        return query(type, where, whereArgs, orderBy, limit, new HashMap<String, Model>());
    }

    /**
     * Same as the public query, sharing the given map of models already built (key
     * "table:id") so a referenced model is loaded once per top-level query.
     */
    @SuppressWarnings("unchecked")
    static <T extends Model> List<T> query(Class<? extends Model> type, String where,
            String[] whereArgs, String orderBy, String limit, Map<String, Model> loaded) {
        TableInfo info = TableInfo.of(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = getDatabase().query(info.quotedName, null, where, whereArgs, null, null,
                orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add((T) info.read(cursor, loaded));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Opens the database file; tables are created by initialize, so both callbacks are empty.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
