/*
 * Stand-in for the ActiveAndroid library's From clause builder, written for this project because
 * no package registry serves ActiveAndroid. It holds an optional WHERE and ORDER BY clause, both
 * inserted into the SQL exactly as the caller wrote them, and runs the query against the database
 * opened by ActiveAndroid.initialize. No joins, grouping, offsets or bound arguments.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

/**
 * Query on one model table.
 */
public final class From {

    private final Class<? extends Model> type;
    private String where;
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * @param clause WHERE clause without the keyword, used as-is (e.g. "backendId = -1")
     * @return this query
     */
    public From where(String clause) {
        this.where = clause;
        return this;
    }

    /**
     * @param clause ORDER BY clause without the keywords, used as-is (e.g. "id DESC")
     * @return this query
     */
    public From orderBy(String clause) {
        this.orderBy = clause;
        return this;
    }

    /**
     * @return all matching rows as new model instances, empty when none match
     */
    public <T extends Model> List<T> execute() {
        return ActiveAndroid.query(type, where, null, orderBy, null);
    }

    /**
     * @return the first matching row (LIMIT 1), or null when none matches
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = ActiveAndroid.query(type, where, null, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
