/*
 * Stand-in for ActiveAndroid (com.activeandroid), an ORM that no package registry serves.
 * A small working ORM over android.database.sqlite with only the members this app calls.
 */
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    /**
     * The app's tables. Android gives no easy way to scan the app's classes for Model subclasses,
     * so they are listed here; initialize creates each one (with its indexes) if it is missing.
     * They are created up front, not on first use, because the tables' reset methods run plain
     * "delete from <table>" and "delete from sqlite_sequence ..." before touching their class.
     */
    private static final String[] MODELS = {
            "com.drataza.tables.Kuripu",
            "com.drataza.tables.MessageMaster",
            "com.drataza.tables.Minanchal",
            "com.drataza.tables.Mudhal",
            "com.drataza.tables.Neerupu",
            "com.drataza.tables.Parivarthanai",
            "com.drataza.tables.Thanithanmai",
            "com.drataza.tables.Villiyatu",
    };

    private ActiveAndroid() {
    }

    /**
     * Opens the database and creates the missing tables. A second call (a new Application, as in
     * each Robolectric test) closes the previous database and opens the one of the new context.
     */
    public static void initialize(Context context) {
        Cache.initialize(context, MODELS);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void execSQL(String sql) {
        Cache.openDatabase().execSQL(sql);
    }
}
