/*
 * Part of the ActiveAndroid stand-in written for this project (no package registry serves
 * ActiveAndroid). Maps one model class to its table by reflection: the @Table name, the @Column
 * fields of the class and its superclasses up to Model, and the SQL to create, insert, update and
 * read rows. Supported field types: java.util.Date (epoch millis), int/Integer, long/Long,
 * double/Double, boolean/Boolean (0/1), String and Model subclasses (stored as the referenced id).
 * Any other field type is rejected with IllegalArgumentException.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table mapping of one model class; instances are cached per class.
 */
final class TableInfo {

    /**
     * Name of the primary key column every table has.
     */
    static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    /**
     * How a field is stored; each kind names its SQLite column type.
     */
    private enum Kind {
        DATE("INTEGER"), INT("INTEGER"), LONG("INTEGER"), DOUBLE("REAL"), BOOLEAN("INTEGER"),
        STRING("TEXT"), MODEL("INTEGER");

        final String sqlType;

        Kind(String sqlType) {
            this.sqlType = sqlType;
        }
    }

    /**
     * One @Column field.
     */
    private static final class ColumnInfo {
        final String name;
        final Field field;
        final Kind kind;

        ColumnInfo(String name, Field field, Kind kind) {
            this.name = name;
            this.field = field;
            this.kind = kind;
        }
    }

    final String name;
    final String quotedName;
    private final Class<? extends Model> type;
    private final List<ColumnInfo> columns;
    private volatile Constructor<? extends Model> constructor;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.name() : type.getSimpleName();
        this.quotedName = quote(name);

        // Superclass columns first, so the column order follows the class hierarchy.
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<ColumnInfo> found = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                found.add(new ColumnInfo(column.name(), field, kindOf(field)));
            }
        }
        this.columns = Collections.unmodifiableList(found);
    }

    /**
     * @return the mapping of the given model class
     */
    static TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    /**
     * @return the identifier in double quotes, inner quotes doubled
     */
    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * @return CREATE TABLE IF NOT EXISTS statement for this table
     */
    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns) {
            sql.append(", ").append(quote(column.name)).append(' ').append(column.kind.sqlType);
        }
        return sql.append(')').toString();
    }

    /**
     * Inserts the model's column values as a new row.
     *
     * @param id id to insert the row with, or null to let SQLite assign one
     * @return the id of the new row
     */
    long insert(SQLiteDatabase db, Model model, Long id) {
        List<Object> values = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        if (id != null) {
            names.append(ID);
            marks.append('?');
            values.add(id);
        }
        for (ColumnInfo column : columns) {
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(column.name));
            marks.append('?');
            values.add(toSqlValue(column, model));
        }
        String sql = values.isEmpty()
                ? "INSERT INTO " + quotedName + " DEFAULT VALUES"
                : "INSERT INTO " + quotedName + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bindAll(statement, values);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /**
     * Writes the model's column values to the row with the given id.
     *
     * @return number of rows changed, 0 when no such row exists
     */
    int update(SQLiteDatabase db, Model model, long id) {
        List<Object> values = new ArrayList<>();
        StringBuilder sets = new StringBuilder();
        for (ColumnInfo column : columns) {
            if (sets.length() > 0) {
                sets.append(',');
            }
            sets.append(quote(column.name)).append("=?");
            values.add(toSqlValue(column, model));
        }
        values.add(id);
        // Without columns the statement only tells whether the row exists.
        String sql = columns.isEmpty()
                ? "UPDATE " + quotedName + " SET " + ID + "=" + ID + " WHERE " + ID + "=?"
                : "UPDATE " + quotedName + " SET " + sets + " WHERE " + ID + "=?";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bindAll(statement, values);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /**
     * Builds a model from the cursor's current row, or returns the one already built for that
     * id. Referenced models are loaded by id (null when the row is gone).
     *
     * @param loaded models built during the current query, keyed "table:id"; updated here
     */
    Model read(Cursor cursor, Map<String, Model> loaded) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        String key = name + ":" + id;
        Model cached = loaded.get(key);
        if (cached != null) {
            return cached;
        }
        Model model = newInstance();
        model.rowId = id;
        // Registered before the columns are read, so a reference cycle ends here.
        loaded.put(key, model);
        try {
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index < 0) {
                    continue;
                }
                if (cursor.isNull(index)) {
                    if (!column.field.getType().isPrimitive()) {
                        column.field.set(model, null);
                    }
                    continue;
                }
                column.field.set(model, fromCursor(column, cursor, index, loaded));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot set a column field of " + type.getName(), e);
        }
        return model;
    }

    private Object fromCursor(ColumnInfo column, Cursor cursor, int index,
            Map<String, Model> loaded) {
        switch (column.kind) {
            case DATE:
                return new Date(cursor.getLong(index));
            case INT:
                return cursor.getInt(index);
            case LONG:
                return cursor.getLong(index);
            case DOUBLE:
                return cursor.getDouble(index);
            case BOOLEAN:
                return cursor.getInt(index) != 0;
            case STRING:
                return cursor.getString(index);
            case MODEL:
            default:
                @SuppressWarnings("unchecked")
                Class<? extends Model> refType = (Class<? extends Model>) column.field.getType();
                long refId = cursor.getLong(index);
                Model cached = loaded.get(of(refType).name + ":" + refId);
                if (cached != null) {
                    return cached;
                }
                List<Model> rows = ActiveAndroid.query(refType, ID + " = ?",
                        new String[] {String.valueOf(refId)}, null, "1", loaded);
                return rows.isEmpty() ? null : rows.get(0);
        }
    }

    private Model newInstance() {
        try {
            Constructor<? extends Model> ctor = constructor;
            if (ctor == null) {
                ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                constructor = ctor;
            }
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    type.getName() + " needs a usable no-argument constructor", e);
        }
    }

    /**
     * @return the field's value as Long, Double, String or null, ready to bind
     */
    private static Object toSqlValue(ColumnInfo column, Model model) {
        Object value;
        try {
            value = column.field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read column field " + column.field, e);
        }
        if (value == null) {
            return null;
        }
        switch (column.kind) {
            case DATE:
                return ((Date) value).getTime();
            case INT:
            case LONG:
                return ((Number) value).longValue();
            case DOUBLE:
                return ((Number) value).doubleValue();
            case BOOLEAN:
                return ((Boolean) value) ? 1L : 0L;
            case STRING:
                return value;
            case MODEL:
            default:
                // An unsaved referenced model has no id yet and is stored as NULL.
                return ((Model) value).getId();
        }
    }

    private static void bindAll(SQLiteStatement statement, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Long) {
                statement.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(index, (Double) value);
            } else {
                statement.bindString(index, (String) value);
            }
        }
    }

    private static Kind kindOf(Field field) {
        Class<?> t = field.getType();
        if (t == Date.class) {
            return Kind.DATE;
        } else if (t == int.class || t == Integer.class) {
            return Kind.INT;
        } else if (t == long.class || t == Long.class) {
            return Kind.LONG;
        } else if (t == double.class || t == Double.class) {
            return Kind.DOUBLE;
        } else if (t == boolean.class || t == Boolean.class) {
            return Kind.BOOLEAN;
        } else if (t == String.class) {
            return Kind.STRING;
        } else if (Model.class.isAssignableFrom(t)) {
            return Kind.MODEL;
        }
        throw new IllegalArgumentException("Unsupported column type " + t.getName()
                + " of field " + field);
    }
}
