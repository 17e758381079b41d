/*
 * Maps the Thanithanmai SQLite table through ActiveAndroid and offers static helpers that read the
 * row with the lowest Id, overwrite one column on every row, or empty the table. The helpers share
 * no state beyond the database, and each one catches every exception, so a failure shows up only
 * as a null from getData or as a silent no-op. Because the updates carry no where clause, they act
 * as single-record edits only while the table holds one row.
 */
package com.drataza.tables;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.Date;
import java.util.List;

@Table(name="Thanithanmai")
public class Thanithanmai extends Model {
    @Column(name = "Peyar")
    public String Peyar;

    @Column(name = "PeyarEnn")
    public String PeyarEnn;

    @Column(name = "Innipuneram")
    public int Innipuneram;

    @Column(name = "annupumennikai")
    public int annupumennikai;

    @Column(name = "annupumennikai_vir")
    public int annupumennikai_vir;

    @Column(name = "perukals")
    public String perukals;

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

    @Column(name = "kuduthal6")
    public String kuduthal6;

    @Column(name = "kuduthal7")
    public String kuduthal7;

    @Column(name = "kuduthal8")
    public String kuduthal8;

    @Column(name = "kuduthal9")
    public String kuduthal9;

    @Column(name = "kuduthal10")
    public String kuduthal10;

    @Column(name = "thanmai1")
    public int thanmai1;

    @Column(name = "thanmai2")
    public int thanmai2;

    @Column(name = "thanmai3")
    public int thanmai3;

    @Column(name = "thanmai4")
    public int thanmai4;

    @Column(name = "thanmai5")
    public int thanmai5;

    @Column(name = "thanmai6")
    public int thanmai6;

    @Column(name = "thanmai7")
    public int thanmai7;

    @Column(name = "thanmai8")
    public int thanmai8;

    @Column(name = "thanmai9")
    public int thanmai9;

    @Column(name = "thanmai10")
    public int thanmai10;

    @Column(name = "Pranthiyam")
    public int Pranthiyam;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    @Column(name = "Innipuneram_vir")
    public int Innipuneram_vir;

    @Column(name = "Meggam_Mugavari")
    public String Meggam_Mugavari;

    @Column(name = "Meggam_Enn")
    public String Meggam_Enn;

    @Column(name = "Meggam_UlEnn")
    public String Meggam_UlEnn;

    /**
     * Stored as a long column. updateVClock rewrites it on every row at once.
     */
    @Column(name = "Vclock")
    public long Vclock;

    @Column(name = "Thagaval_Enns")
    public String Thagaval_Enns;

    @Column(name = "Madru_thagaval")
    public String Madru_thagaval;

    /**
     * Indexed, so queries that filter or sort on timestamp can use the index. No code in this
     * class sets it.
     */
    @Column(index = true, name = "timestamp")
    public Date timestamp;

    /**
     * Sorting by Id ascending puts the lowest-Id row first. On an empty table l.get(0) throws
     * IndexOutOfBoundsException, which the catch turns into null, so callers must null-check the
     * result.
     */
    public static  Thanithanmai getData(){
        try {
            List<Thanithanmai> l = new Select()
                    .from(Thanithanmai.class)
                    .orderBy("Id ASC")
                    .execute();
            return l.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An Update with only a set clause applies to every row. For example, with two rows stored,
     * both get the new Pranthiyam. Exceptions are dropped, so the caller cannot tell whether the
     * write happened.
     */
    public static void updatePranthiyam(int pranthiyam){
        try {
            new Update(Thanithanmai.class)
                    .set("Pranthiyam= ?",pranthiyam)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * Like updatePranthiyam, this writes the value into every row and ignores failures.
     */
    public static void updateVClock(long vclock){
        try {
            new Update(Thanithanmai.class)
                    .set("Vclock= ?",vclock)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * The game string goes into the kuduthal4 column of every row. Errors are swallowed as in the
     * other updates.
     */
    public static void updateGame(String game){
        try {
            new Update(Thanithanmai.class)
                    .set("kuduthal4= ?",game)
                    .execute();
        } catch (Exception e) {
        }
    }

    /**
     * The raw delete empties the table. Removing its sqlite_sequence entry restarts AUTOINCREMENT
     * numbering, so the next inserted row gets Id 1. The ActiveAndroid Delete then runs a removal
     * through the library. All three statements share one try, so a failure in an early one skips
     * the rest without notice.
     */
    public static void reset(){
        try {
            ActiveAndroid.execSQL("delete from " + "Thanithanmai" + ";");
            ActiveAndroid.execSQL("delete from sqlite_sequence where name='" + "Thanithanmai" + "';");
            new Delete().from(Thanithanmai.class).execute();
        } catch (Exception e) {
        }
    }
}
