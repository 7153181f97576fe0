/*
 * Stand-in for ActiveAndroid (not served by any registry), written from this app's calls: the
 * where/and clauses are joined with a bare AND, as the library joins them, so a clause that holds
 * an OR needs its own parentheses; their arguments are bound as parameters, booleans as 0/1.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> mTable;
    private final boolean mDelete;
    private final List<String> mClauses = new ArrayList<>();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<T> table, boolean delete) {
        mTable = table;
        mDelete = delete;
    }

    public From<T> where(String clause, Object... args) {
        mClauses.add(clause);
        for (Object arg : args)
            mArguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        return this;
    }

    public From<T> and(String clause, Object... args) {
        return where(clause, args);
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The matching rows; a delete removes them and returns an empty list. */
    public List<T> execute() {
        return run(null);
    }

    /** The first matching row, or null. */
    public T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> run(String limit) {
        SQLiteDatabase db = ActiveAndroid.getDatabase(mTable);
        String where = mClauses.isEmpty() ? null : String.join(" AND ", mClauses);
        String[] args = mArguments.toArray(new String[0]);
        List<T> rows = new ArrayList<>();
        if (mDelete) {
            db.delete(Model.tableName(mTable), where, args);
            Model.forget(mTable, null);
            return rows;
        }
        try (Cursor cursor = db.query("\"" + Model.tableName(mTable) + "\"", null, where, args, null, null, mOrderBy, limit)) {
            while (cursor.moveToNext())
                rows.add(Model.load(mTable, cursor));
        }
        return rows;
    }
}
