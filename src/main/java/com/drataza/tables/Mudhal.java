/*
 * Holds the Mudhal table's string columns for ActiveAndroid, with helpers to read all rows oldest
 * Id first and to empty the table. Exceptions are swallowed, so getAll returns null on failure.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

public class Mudhal extends Model {
    @Column(name = "Thagaval_Enn")
    public String Thagaval_Enn;

    @Column(name = "Thagaval_Mugavari")
    public String Thagaval_Mugavari;

    @Column(index = true, name = "timestamp")
    public java.util.Date timestamp;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    @Column(name = "ENN")
    public String ENN;

    @Column(name = "kuduthal1")
    public String kuduthal1;

    @Column(name = "kuduthal2")
    public String kuduthal2;

    @Column(name = "kuduthal3")
    public String kuduthal3;

    @Column(name = "kuduthal4")
    public String kuduthal4;

    @Column(name = "kuduthal5")
    public String kuduthal5;

    public static List<Mudhal> getAll() {
        try {
            return new Select()
                    .from(Mudhal.class)
                    .orderBy("Id ASC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }

    public static void reset() {
        try {
            final String tableName = "Mudhal";
            // Deleting the rows and the sqlite_sequence entry restarts autoincrement Ids at 1. The
            // later builder Delete finds the table empty.
            ActiveAndroid.execSQL("delete from " + tableName + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + tableName + "';");
            new Delete().from(Mudhal.class).execute();
        } catch (Exception ex) {
        }
    }


}
