/*
 * Stand-in for ActiveAndroid's Select (com.activeandroid, not served by any package registry).
 * new Select() reads every column; new Select("a", "b") reads the given column expressions.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] mColumns;

    public Select(String... columns) {
        mColumns = columns;
    }

    public From from(Class<? extends Model> table) {
        String columns = mColumns.length == 0 ? "*" : join(mColumns);
        return new From(table, "SELECT " + columns + " FROM ", false);
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
