/*
 * Maps the Neerupu table of MESSAGEID strings and UPLOAD integers for ActiveAndroid. One helper
 * lists rows newest Id first and one empties the table, and both swallow exceptions.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Neerupu")
public class Neerupu extends Model {
    @Column(name = "MESSAGEID")
    public String MESSAGEID;

    @Column(name = "UPLOAD")
    public int UPLOAD;

    public static List<Neerupu> getAll() {
        try {
            return new Select()
                    .from(Neerupu.class)
                    .orderBy("Id DESC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }

    public static void reset() {

        try {
            final String tableName = "Neerupu";
            // Clearing the rows and the table's sqlite_sequence entry makes the next insert
            // receive Id 1 again.
            ActiveAndroid.execSQL("delete from " + tableName + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + tableName + "';");
            new Delete().from(Neerupu.class).execute();
        } catch (Exception ex) {
        }
    }


}
