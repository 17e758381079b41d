/*
 * Stand-in for ActiveAndroid's Delete (com.activeandroid, not served by any package registry).
 * new Delete().from(Table.class).where(...).execute() deletes the matching rows (all without where).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE FROM ", true);
    }
}
