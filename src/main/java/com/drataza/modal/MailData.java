/*
 * Holds one mail item for display and sorting. The constructor stores the values and turns each
 * '|' in the message into a line break. Getters expose the values, and setRead and setChkStatus
 * later change the read value and a selection flag. compareTo orders items by their timestamp
 * string, while getSortDate offers a second sort key built from the display date.
 */
package com.drataza.modal;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MailData implements Comparable<MailData> {

    private int index = -1;
    private int mailno = -1;
    private String title = "";
    private String date = "";
    private int status_static = -1;
    private String message = "";
    private int read = -1;
    private int delete = -1;
    private String timestamp = "";
    private Date dtimestamp = null;
    private boolean bChk = false;

    /**
     * If message is null, replace throws and the exception is swallowed. index through
     * status_static are already set by then, while message and every later field keep their
     * defaults (empty string, -1 or null).
     */
    public MailData(int index, int mailno, String title, String date, int status_static, String message,
                    int read, int delete, String inTime, Date dtimestamp) {
        try {
            this.index = index;
            this.mailno = mailno;
            this.title = title;
            this.date = date;
            this.status_static = status_static;
            message = message.replace("|", "\n");
            this.message = message;
            this.read = read;
            this.delete = delete;
            this.timestamp = inTime;
            this.dtimestamp = dtimestamp;
        } catch (Exception e) {
        }
    }

    public int getIndex() {
        return this.index;
    }

    public int getMailno() {
        return this.mailno;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Reorders the day/month/year display date into year, month, day, hour, minute and second
     * digits, so plain string comparison follows time order. If the date does not match the
     * dd/MM/yy HH:mm:ss pattern, the unchanged display date is returned.
     */
    public String getSortDate() {
        String displayDate = this.date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.US);
            Date date = format.parse(this.date);
            SimpleDateFormat duplicateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
            displayDate = duplicateFormat.format(date);
        } catch (Exception e) {
        }
        return displayDate;
    }

    public String getDisplayDate() {
        return this.date;
    }

    public int getDelete() {
        return this.delete;
    }

    public Date getDtimestamp() {
        return dtimestamp;
    }

    public String getMessage() {
        return this.message;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getRead() {
        return this.read;
    }

    public int getStatus_static() {
        return this.status_static;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setChkStatus(boolean b) {
        bChk = b;
    }

    public boolean getChkStatus() {
        return bChk;
    }

    //Add comparable interface for sort will use this class for sort.
    @Override
    public int compareTo(@NonNull MailData comparestu) {
        if (!(comparestu instanceof MailData))
            throw new ClassCastException();
        // This is a lexicographic string comparison, so timestamps sort in time order only when
        // they share one fixed-width format.
        return this.timestamp.compareTo(comparestu.getTimestamp());
    }

}
