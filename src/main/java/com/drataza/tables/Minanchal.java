/*
 * Backs the Minanchal table in ActiveAndroid with static helpers built around two integer flags.
 * Rows with NYEKKAM 0 are listed per PEYAR and counted when NILAI is 1; setting NYEKKAM to 1 hides
 * them from those queries and lets resetDelete remove them. Rows are addressed by ENN, which is
 * unique, or by PEYAR, which the update helpers encrypt through MiddleWare before matching. Every
 * helper swallows exceptions and signals failure only through null or -1.
 */
package com.drataza.tables;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.drataza.core.MiddleWare;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = "Minanchal")
public class Minanchal extends Model {
    @Column(name = "NILAI")
    public int NILAI;

    @Column(name = "NYEKKAM")
    public int NYEKKAM;

    @Column(name = "ACHHU")
    public int ACHHU;

    @Column(name = "ULLIUDUNILAI")
    public int ULLIUDUNILAI;

    @Column(name = "KUNAM")
    public int KUNAM;

    @Column(name = "VAKKIYAM")
    public String VAKKIYAM;

    @Column(name = "PEYAR")
    public String PEYAR;

    @Column(name = "NALL")
    public String NALL;

    @Column(index = true, name = "timestamp")
    public java.util.Date timestamp;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    @Column(name = "KURIUDU")
    public String KURIUDU;

    @Column(name = "KUDUTHAL1")
    public int KUDUTHAL1;

    @Column(name = "KUDUTHAL2")
    public int KUDUTHAL2;

    @Column(name = "KUDUTHAL3")
    public String KUDUTHAL3;

    @Column(name = "KUDUTHAL4")
    public String KUDUTHAL4;

    @Column(name = "KUDUTHAL5")
    public String KUDUTHAL5;


    /**
     * Unique, so each helper that matches on ENN touches at most one row.
     */
    @Column(unique = true, name = "ENN")
    public int ENN;

    /**
     * Compares peyar with PEYAR as given, whereas updateNeykkam(String) and updateNILLAI(String)
     * encrypt it first. The caller must therefore pass the value in its stored form.
     */
    public static List<Minanchal> getAllS(String peyar) {
        try {
            return new Select()
                    .from(Minanchal.class)
                    .where("NYEKKAM = ? AND PEYAR = ?", 0, (peyar))
                    .orderBy("Id DESC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Groups the rows with NYEKKAM 0 by PEYAR, giving one row per distinct PEYAR, then orders the
     * groups by Id descending.
     */
    public static List<Minanchal> getAll() {
        try {
            return new Select()
                    .from(Minanchal.class)
                    .groupBy("PEYAR")
                    .where("NYEKKAM = ?", 0)
                    .orderBy("Id DESC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }

    public static void updateAchhu(int enn) {
        try {
            new Update(Minanchal.class)
                    .set("ACHHU= ?", 1)
                    .where("ENN = ?", enn)
                    .execute();
        } catch (Exception e) {
        }


    }

    /**
     * Marks every row of the encrypted peyar with NYEKKAM 1, which drops those rows from getAll,
     * getAllS and getUnReadCount.
     */
    public static void updateNeykkam(String peyar) {
        try {
            new Update(Minanchal.class)
                    .set("NYEKKAM= ?", 1)
                    .where("PEYAR = ?", MiddleWare.encrypt(peyar))
                    .execute();
        } catch (Exception e) {
        }
    }

    public static void updateNeykkam(int enn) {
        try {
            new Update(Minanchal.class)
                    .set("NYEKKAM= ?", 1)
                    .where("ENN = ?", enn)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * With no where clause, every row in the table is marked.
     */
    public static void updateNeykkam() {
        try {
            new Update(Minanchal.class)
                    .set("NYEKKAM= ?", 1)
                    .execute();
        } catch (Exception e) {
        }
    }

    public static void updateNILLAI(String peyar) {
        try {
            new Update(Minanchal.class)
                    .set("NILAI= ?", 0)
                    .where("PEYAR = ?", MiddleWare.encrypt(peyar))
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * Clears NILAI on every row, which brings getUnReadCount down to 0.
     */
    public static void updateNILLAI() {
        try {
            new Update(Minanchal.class)
                    .set("NILAI= ?", 0)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * Counts rows with NYEKKAM 0 and NILAI 1 by loading them all and taking the list size. A
     * return of -1 means the query failed, which a caller can tell apart from a count of 0.
     */
    public static int getUnReadCount()

    {
        try {
            return new Select()
                    .from(Minanchal.class)
                    .where("NYEKKAM = ?", 0)
                    .where("NILAI = ?", 1)
                    .orderBy("Id DESC")
                    .execute().size();
        } catch (Exception e) {
        }
        return -1;

    }

    public static void updateACK(int Enn) {
        try {
            new Update(Minanchal.class).set("KUDUTHAL1= ?", 1).where("ENN = ?", Enn).execute();
        } catch (Exception e) {
        }

    }

    /**
     * Deletes rows whose ENN is below enn, so an enn of 100 keeps rows 100 and higher.
     */
    public static void reset(int enn) {
        try {
            new Delete().from(Minanchal.class).where("ENN < ?", enn).execute();
        } catch (Exception e) {
        }

    }


    /**
     * Selects every column plus Id a second time as _id, the column name Android cursor adapters
     * require. The caller must close the returned cursor and receives null on failure.
     */
    public static Cursor fetchResultCursor() {
        try {
            String tableName = Cache.getTableInfo(Minanchal.class).getTableName();
            // Query all items without any conditions
            String resultRecords = new Select(tableName + ".*, " + tableName + ".Id as _id").from(Minanchal.class).orderBy("Id DESC").toSql();
            // Execute the query direct to SQLite, returning a Cursor
            return Cache.openDatabase().rawQuery(resultRecords, null);
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Removes the rows that the updateNeykkam helpers have marked.
     */
    public static void resetDelete() {
        try {
            new Delete().from(Minanchal.class).where("NYEKKAM= ?", 1).execute();
        } catch (Exception e) {
        }

    }


    public static void reset() {
        try {
            final String tableName = "Minanchal";
            // The raw delete, together with clearing the sqlite_sequence entry, restarts
            // autoincrement Ids at 1. The builder Delete then runs on an empty table.
            ActiveAndroid.execSQL("delete from " + tableName + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + tableName + "';");

            new Delete().from(Minanchal.class).execute();

        } catch (Exception ex) {
        }
    }


    public static void resetData(Date date) {
        try {
            Calendar vc_Calendar = MiddleWare.getVC_Calendar();
            vc_Calendar.setTime(date);
            // Keeps rows dated at or after date and deletes earlier ones, comparing timestamp with
            // the calendar's epoch milliseconds.
            new Delete().from(Minanchal.class)
                    .where("timestamp < ?", vc_Calendar.getTimeInMillis())
                    .execute();
        } catch (Exception e) {
        }
    }


}
