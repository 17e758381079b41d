/*
 * Keeps Thagaval, stored encrypted through MiddleWare, together with its Thagaval_Nilavaram for
 * ActiveAndroid. Helpers list the rows, overwrite both columns on every row, and empty the table,
 * and all of them swallow exceptions.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.drataza.core.MiddleWare;

import java.util.Date;
import java.util.List;

public class Parivarthanai extends Model {
    @Column(name = "Thagaval")
    public String Thagaval;

    @Column(name = "Thagaval_Nilavaram")
    public int Thagaval_Nilavaram;


    @Column(index = true, name = "timestamp")
    public java.util.Date timestamp;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    public static List<Parivarthanai> getAll() {
        try {
            return new Select()
                    .from(Parivarthanai.class)
                    .orderBy("Id ASC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Builds the SET clause only when Thagaval is non-empty: for "abc" it becomes
     * Thagaval=?,Thagaval_Nilavaram=?, and both values are written to every row, since there is no
     * where clause. An empty or null Thagaval, or a failing encrypt, leaves _value empty, so
     * nothing is updated, not even Thagaval_Nilavaram.
     */
    public static void upadte(String Thagaval, int Thagaval_Nilavaram) {
        try {

            String _value = "";
            String encrypted = null;

            try {
                if (Thagaval.length() > 0) {
                    encrypted = MiddleWare.encrypt(Thagaval);
                    _value = "Thagaval=?";
                }
                if (_value.length() > 0) _value = _value + ",";
            } catch (Exception ex) {
            }

            try {
                if (_value.length() > 2) _value = _value + "Thagaval_Nilavaram=?";
            } catch (Exception ex) {
            }


            // values are bound as arguments instead of being spliced into the SQL
            if (_value.length() > 2)
                new Update(Parivarthanai.class).set(_value, encrypted, Thagaval_Nilavaram).execute();

        } catch (Exception e) {
        }
    }

    public static void reset() {
        try {
            final String tableName = "Parivarthanai";
            ActiveAndroid.execSQL("delete from " + tableName + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + tableName + "';");
            new Delete().from(Parivarthanai.class).execute();
        } catch (Exception ex) {
        }
    }


}
