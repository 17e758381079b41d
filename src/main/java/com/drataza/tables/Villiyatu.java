/*
 * Maps the Villiyatu SQLite table through ActiveAndroid as one record per row, with mostly string
 * columns and a few int ones. Two static helpers work straight against the database and keep no
 * state of their own. One reads every row in Id order, and the other empties the table and resets
 * its Id numbering.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name="Villiyatu")
public class Villiyatu extends Model {
    @Column(name = "VILAIYATU_PEYAR")
    public String VILAIYATU_PEYAR;

    @Column(name = "VILAMPARA_PEYAR")
    public String VILAMPARA_PEYAR;

    @Column(name = "SELLUPATIAGUM")
    public String SELLUPATIAGUM;

    @Column(name = "NEARAM_VINADIGAL")
    public int NEARAM_VINADIGAL;

    @Column(name = "VILLAI")
    public String VILLAI;

    @Column(name = "KULUKAL_THETHI")
    public String KULUKAL_THETHI;

    @Column(name = "KULUKAL_EN")
    public String KULUKAL_EN;

    @Column(name = "KULUKAL_NEARAM")
    public String KULUKAL_NEARAM;

    @Column(name = "kuudulthal1")
    public int kuudulthal1;

    @Column(name = "kuudulthal2")
    public int kuudulthal2;

    @Column(name = "kuudulthal3")
    public String kuudulthal3;

    @Column(name = "kuudulthal4")
    public String kuudulthal4;

    @Column(name = "kuudulthal5")
    public String kuudulthal5;

    @Column(name = "KUZHU_PEYAR")
    public String KUZHU_PEYAR;

    @Column(name = "ARASU_EN")
    public String ARASU_EN;

    @Column(name = "KUZHU_EN")
    public String KUZHU_EN;

    @Column(name = "VILLIYATU_EN")
    public String VILLIYATU_EN;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    /**
     * Indexed for lookups or ordering by time. Neither helper here reads or writes it.
     */
    @Column(index = true, name = "timestamp")
    public Date timestamp;

    /**
     * Ordering by Id ascending returns rows in ascending Id order. A caught exception becomes
     * null, so callers must null-check before iterating.
     */
    public static  List<Villiyatu> getAll(){
        try {
            return new Select()
                    .from(Villiyatu.class)
                    .orderBy("Id ASC")
                    .execute();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the table in the same three steps as Thanithanmai.reset: a raw delete, then removal
     * of the sqlite_sequence entry so new Ids start again from 1, then the ActiveAndroid Delete.
     * Any exception stops the remaining steps silently.
     */
    public static void reset(){
        try {
            ActiveAndroid.execSQL("delete from " + "Villiyatu" + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + "Villiyatu" + "';");
            new Delete().from(Villiyatu.class).execute();
        } catch (Exception e) {
        }
    }


}
