/*
 * Stores the referrer string from a received broadcast as a Kuripu record, after first calling
 * Kuripu.reomeReferal().
 */
package com.drataza.kcsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drataza.tables.Kuripu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrerString = intent.getStringExtra("referrer");

        // skip when null or empty
        if ((referrerString != null) && (!referrerString.equals(""))) {

            // Any failure in formatting, parsing or saving is swallowed, so the referrer is
            // dropped without notice.
            try {

                // Called before the new record is built, so it runs even if saving fails later.
                Kuripu.reomeReferal();

                SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US);
                Date date = new Date();
                String currentDateandTime = lSimpleDateFormat.format(date);

                // Formatting the current time with this pattern and parsing it back gives a Date
                // cut to whole seconds, since the pattern has no milliseconds. neeramuthirai keeps
                // the milliseconds, but as text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.US);
                simpleDateFormat.setLenient(true);
                date = new Date();
                String timeStampDate = simpleDateFormat.format(date);

                Kuripu lKuripu = new Kuripu();
                lKuripu.NILAVARAM = 99;
                lKuripu.THARAVU =referrerString;
                lKuripu.neeramuthirai = currentDateandTime;
                lKuripu.timestamp = simpleDateFormat.parse(timeStampDate);
                lKuripu.save();
            } catch (Exception e) {

            }

        }
    }
}
