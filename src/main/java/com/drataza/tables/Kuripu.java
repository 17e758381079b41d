/*
 * Stores rows in the Kuripu table through ActiveAndroid, with static helpers to read every row,
 * fetch or remove the row flagged with NILAVARAM 99, and prune rows older than a date. Each helper
 * swallows exceptions, so a failure shows only as null, an empty string or an unchanged table.
 */
package com.drataza.tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.drataza.core.MiddleWare;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = "Kuripu")
public class Kuripu extends Model {

    @Column(name = "NILAVARAM")
    public int NILAVARAM;

    @Column(name = "THARAVU")
    public String THARAVU;

    @Column(index = true, name = "timestamp")
    public Date timestamp;

    @Column(name = "neeramuthirai")
    public String neeramuthirai;

    public static List<Kuripu> getAll() {
        try {
            return new Select()
                    .from(Kuripu.class)
                    .orderBy("Id ASC")
                    .execute();
        } catch (Exception e) {
        }
        return null;

    }


    /**
     * Takes the lowest-Id row whose NILAVARAM is 99 and returns its THARAVU. When no such row
     * exists, get(0) throws, and the caught exception yields an empty string.
     */
    public static String getReferal() {
        try {
            return ((Kuripu) new Select()
                    .from(Kuripu.class)
                    .where("NILAVARAM = ?", 99)
                    .orderBy("Id ASC")
                    .execute().get(0)).THARAVU;
        } catch (Exception e) {
        }
        return "";

    }

    /**
     * Deletes every row with NILAVARAM 99, so getReferal returns an empty string afterwards.
     */
    public static void reomeReferal() {
        try {
            new Delete()
                    .from(Kuripu.class)
                    .where("NILAVARAM = ?", 99)
                    .execute();
        } catch (Exception e) {
        }


    }

    public static void resetData(Date date) {
        try {
            Calendar vc_Calendar = MiddleWare.getVC_Calendar();
            vc_Calendar.setTime(date);
            // Only rows strictly before date are removed. The calendar turns date into the epoch
            // milliseconds that the timestamp column is compared with.
            new Delete().from(Kuripu.class)
                    .where("timestamp < ?", vc_Calendar.getTimeInMillis())
                    .execute();
        } catch (Exception e) {
        }
    }


}
