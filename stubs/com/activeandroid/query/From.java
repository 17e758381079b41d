/*
 * Stand-in for ActiveAndroid's From (com.activeandroid, not served by any package registry).
 * The body of a Select or Delete: where clauses (joined with AND, values bound as parameters),
 * group by and order by. A DELETE is written without GROUP BY and ORDER BY, which Android's
 * SQLite does not accept there.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final String mStart;
    private final boolean mDelete;
    private final List<String> mWhere = new ArrayList<String>();
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mGroupBy;
    private String mOrderBy;

    From(Class<? extends Model> type, String start, boolean delete) {
        mType = type;
        mStart = start;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere.add(clause);
        for (Object arg : args) {
            mArgs.add(arg);
        }
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(mStart).append(Cache.getTableInfo(mType).getTableName());
        sql.append(whereSql(mWhere));
        if (!mDelete && mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (!mDelete && mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return sql.toString();
    }

    /**
     * A Select returns its rows as new instances of the table's class; a Delete deletes and
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            Cache.openDatabase().execSQL(toSql(), bindArgs(mArgs));
            return null;
        }
        // rawQuery binds text only; SQLite converts it back for the numeric columns compared.
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(toSqlValue(mArgs.get(i)));
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = Cache.openDatabase().rawQuery(toSql(), args);
        try {
            while (cursor.moveToNext()) {
                Model row = mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    static String whereSql(List<String> clauses) {
        StringBuilder sql = new StringBuilder();
        for (String clause : clauses) {
            sql.append(sql.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
        }
        return sql.toString();
    }

    static Object[] bindArgs(List<Object> args) {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toSqlValue(args.get(i));
        }
        return values;
    }

    /** A Date is stored as epoch milliseconds and a boolean as 1 or 0. */
    private static Object toSqlValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }
}
