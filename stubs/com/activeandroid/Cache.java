/*
 * Stand-in for ActiveAndroid's Cache (com.activeandroid, not served by any package registry).
 * Holds the one database helper and the table description of each Model class.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public final class Cache {
    private static final String DATABASE_NAME = "kcs.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<? extends Model>, TableInfo> sTables = new HashMap<Class<? extends Model>, TableInfo>();

    private Cache() {
    }

    static synchronized void initialize(Context context, String[] modelNames) {
        dispose();
        final TableInfo[] tables = new TableInfo[modelNames.length];
        for (int i = 0; i < modelNames.length; i++) {
            try {
                tables[i] = getTableInfo(Class.forName(modelNames[i]).asSubclass(Model.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, tables);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // There is one schema version only.
            }
        };
        helper.getWritableDatabase();
        sHelper = helper;
    }

    private static void createTables(SQLiteDatabase db, TableInfo[] tables) {
        for (TableInfo table : tables) {
            for (String sql : table.getCreateSql()) {
                db.execSQL(sql);
            }
        }
    }

    static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    /**
     * The open database. SQLiteDatabase serialises its own use, so the UI thread and AsyncTask
     * threads may share it.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        return info;
    }
}
