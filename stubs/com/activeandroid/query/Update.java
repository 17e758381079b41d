/*
 * Stand-in for ActiveAndroid's Update (com.activeandroid, not served by any package registry).
 * new Update(Table.class).set("A = ?, B = ?", a, b).where("C = ?", c).execute()
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
