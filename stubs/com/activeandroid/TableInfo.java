/*
 * Stand-in for ActiveAndroid's TableInfo (com.activeandroid, not served by any package registry).
 * A Model class's table: its name, its @Column fields and the SQL that creates it.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TableInfo {
    static final String ID = "Id";

    private final String mTableName;
    private final List<Field> mFields = new ArrayList<Field>();

    TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    List<Field> getFields() {
        return mFields;
    }

    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /**
     * CREATE TABLE with an Id INTEGER PRIMARY KEY AUTOINCREMENT column (so the tables can reset
     * sqlite_sequence) and one column per @Column field, then one CREATE INDEX per index=true.
     */
    List<String> getCreateSql() {
        List<String> sql = new ArrayList<String>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            create.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                create.append(" UNIQUE");
            }
        }
        create.append(')');
        sql.add(create.toString());
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                sql.add("CREATE INDEX IF NOT EXISTS index_" + mTableName + "_" + column.name()
                        + " ON " + mTableName + " (" + column.name() + ")");
            }
        }
        return sql;
    }

    /** int, long and boolean are INTEGER, a Date is INTEGER epoch milliseconds, double and float REAL, String TEXT. */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
