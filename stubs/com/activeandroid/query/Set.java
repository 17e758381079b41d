/*
 * Stand-in for ActiveAndroid's Set (com.activeandroid, not served by any package registry).
 * The SET and WHERE parts of an Update; without where() every row is updated.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<String> mWhere = new ArrayList<String>();
    private final List<Object> mArgs = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        mType = type;
        mSet = set;
        for (Object arg : args) {
            mArgs.add(arg);
        }
    }

    public Set where(String clause, Object... args) {
        mWhere.add(clause);
        for (Object arg : args) {
            mArgs.add(arg);
        }
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + Cache.getTableInfo(mType).getTableName() + " SET " + mSet + From.whereSql(mWhere);
        Cache.openDatabase().execSQL(sql, From.bindArgs(mArgs));
    }
}
