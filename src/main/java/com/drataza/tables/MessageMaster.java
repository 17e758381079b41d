/*
 * Wraps the MessageMaster table in ActiveAndroid, with static helpers that list rows newest Id
 * first, delete rows by text, by Id or by age, rewrite an Id, and empty the table. Each helper
 * catches and discards its exceptions, so a failed query leaves no trace beyond a null list or
 * unchanged rows.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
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

@Table(name = "MessageMaster")
public class MessageMaster extends Model {
    @Column(name = "MESSAGE")
    public String MESSAGE;

    @Column(name = "PROVIDERID")
    public int PROVIDERID;


    @Column(index = true, name = "timestamp")
    public java.util.Date timestamp;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    @Column(name = "EXTRA1")
    public int EXTRA1;
    @Column(name = "EXTRA3")
    public String EXTRA3;
    @Column(name = "EXTRA2")
    public int EXTRA2;
    @Column(name = "EXTRA4")
    public String EXTRA4;
    @Column(name = "EXTRA5")
    public String EXTRA5;


    public static List<MessageMaster> getAll() {
        try {
            return new Select()
                    .from(MessageMaster.class)
                    .orderBy("Id DESC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * The two where calls are combined with AND, so a row is removed only when both its MESSAGE
     * and its neeramuthirai match.
     */
    public static void resetMessage(String message, String neeramuthirai) {
        try {
            new Delete()
                    .from(MessageMaster.class)
                    .where("MESSAGE = ?", message)
                    .where("neeramuthirai = ?", neeramuthirai)
                    .execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Mode 1 deletes the single row with that Id; any other mode deletes every row above it. For
     * example, mode 0 with id 5 removes rows 6, 7 and onward and keeps row 5.
     */
    public static void resetMessage(int mode, int id) {
        try {
            if (mode == 1) {
                new Delete()
                        .from(MessageMaster.class)
                        .where("Id = ?", id)
                        .execute();
            } else {
                new Delete()
                        .from(MessageMaster.class)
                        .where("Id > ?", id)
                        .execute();
            }
        } catch (Exception ex) {
        }
    }

    public static void updateMessage(int id) {
        try {
            // Rewrites the primary key of the row whose Id is id to 1; any failure of the update
            // is swallowed.
            new Update(MessageMaster.class).set("Id= ?", 1).where("Id = ?", id).execute();
        } catch (Exception ex) {
        }
    }

    public static void reset() {

        try {
            final String tableName = "MessageMaster";
            // Empties the table with raw SQL, then removes its sqlite_sequence entry so
            // autoincrement Ids start again from 1. The builder Delete that follows runs on a
            // table that is already empty.
            ActiveAndroid.execSQL("delete from " + tableName + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + tableName + "';");

            new Delete().from(MessageMaster.class).execute();
        } catch (Exception ex) {
        }
    }


    public static void resetData(Date date) {
        try {
            MiddleWare.GetInstance();
            Calendar vc_Calendar = MiddleWare.getVC_Calendar();
            vc_Calendar.setTime(date);
            new Delete().from(MessageMaster.class)
                    .where("timestamp < ?", vc_Calendar.getTimeInMillis())
                    .execute();
        } catch (Exception e) {
        }
    }


}
