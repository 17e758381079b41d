package com.drataza.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * A date picker shown as a support DialogFragment. It wraps the framework's date picker dialog, keeps
 * the chosen date inside the range given by setDateRange, and reports the date the user confirms to
 * its OnDateSetListener (month 0-based). One instance can be shown again and again; it keeps its
 * listener, range and date between showings.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mCallBack;
    private int mYear;
    private int mMonth;
    private int mDay;
    private long mMinDate = -1;
    private long mMaxDate = -1;
    private boolean mVibrate;

    public DatePickerDialog() {
    }

    /**
     * @param vibrate whether a choice vibrates; this picker never vibrates (callers pass false)
     */
    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month,
                                               int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = onDateSetListener;
        dialog.mYear = year;
        dialog.mMonth = month;
        dialog.mDay = day;
        dialog.mVibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /**
     * Limits the dates that can be chosen to the days from minDate to maxDate (epoch milliseconds,
     * both days included). The years are those of the two bounds.
     */
    public void setDateRange(long minDate, long maxDate, int minYear, int maxYear) {
        mMinDate = minDate;
        mMaxDate = maxDate;
        android.app.DatePickerDialog dialog = getPickerDialog();
        if (dialog != null) {
            applyRange(dialog.getDatePicker());
        }
    }

    /**
     * Sets the date the picker shows (month 0-based). Callers call it right after show(), before the
     * dialog exists, so the date is kept and used when the dialog is made; a dialog already shown is
     * updated at once.
     */
    public void onsetInitDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        android.app.DatePickerDialog dialog = getPickerDialog();
        if (dialog != null) {
            dialog.updateDate(year, month, day);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        if (mCallBack != null) {
                            mCallBack.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
                        }
                    }
                }, mYear, mMonth, mDay);
        // A date outside the range is moved to the nearest bound.
        applyRange(dialog.getDatePicker());
        return dialog;
    }

    private void applyRange(DatePicker picker) {
        if (mMinDate != -1) {
            picker.setMinDate(mMinDate);
        }
        if (mMaxDate != -1) {
            picker.setMaxDate(mMaxDate);
        }
    }

    private android.app.DatePickerDialog getPickerDialog() {
        Dialog dialog = getDialog();
        if (dialog instanceof android.app.DatePickerDialog) {
            return (android.app.DatePickerDialog) dialog;
        }
        return null;
    }
}
