/*
 * Lists a terminal's past transactions and acts on one picked row, in the mode given by the "flag"
 * argument: 0 and 1 fetch the list as soon as the view is built, while 2 shows a locked number
 * field and a from/to date range and fetches only when OK is pressed. Each request is a text line
 * sent on a ReprintTask, whose own flag tells UpdateDisplay how to handle the reply: 5 fills the
 * list, 0 opens the ticket screen and 1 applies a cancellation. Tapping a row in mode 1 asks for
 * confirmation and then sends a cancel request; the other modes request the ticket data at once.
 * The date fields, the row list mapdata, the current task and the progress dialog are shared by
 * these steps, and onDestroyView detaches the task before dropping them.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.datetimepicker.date.DatePickerDialog;
import com.drataza.util.KeyboardUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReprintFragment extends Fragment {
    /**
     * Root view, kept so onDestroyView can unbind its drawables; it is set only when onCreateView
     * gets through setup without an exception.
     */
    View fragement_view;

    ListView listview;
    LinearLayout header, mlinear_item;
    EditText medt_mboile;
    View mmycalender;
    TextView mYear_from, mMonth_to, mDay_from, mDay_to, mMonth_from, mYear_to;
    ProgressDialog progress;
    /**
     * lIntRpt is the mode read from the arguments and stays -1 until then; mYear/mMonth/mDay hold
     * the "from" date and the fields ending in 1 hold the "to" date, with months zero-based as in
     * Calendar.MONTH.
     */
    private int lIntRpt = -1, mYear, mMonth, mDay, mYear1, mMonth1, mDay1;

    /**
     * Rows behind the list: keys first to fifth fill the five columns, and reqid and tag hold the
     * request id and the raw record used by OnReprint; resetFragment sets this to null.
     */
    List<Map<String, String>> mapdata = new ArrayList<Map<String, String>>();
    HistoryAdapter adapter;

    /**
     * Passed to the ticket screen as "sports"; OnReprint resets it to 0 and sets it to 1 when the
     * picked row's sixth "~" field is "10".
     */
    private int lIntSports = 0;

    /**
     * Latest request only; each new request overwrites it, and onDestroyView calls detach on it.
     */
    ReprintTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reprint, container, false);
        try {
            // With no arguments this throws, the catch below skips the rest of setup, and a bare,
            // unwired view is returned.
            lIntRpt = getArguments().getInt("flag");
            ((LinearLayout) view.findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).onBackPressed();
                }
            });

            ((LinearLayout) view.findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).nav_click();
                }
            });
            // The list and its header stay hidden until displayList shows them after a successful
            // reply.
            listview = (ListView) view.findViewById(android.R.id.list);
            listview.setVisibility(View.GONE);
            header = (LinearLayout) view.findViewById(R.id.header);
            header.setVisibility(View.GONE);
            mlinear_item = (LinearLayout) view.findViewById(R.id.linear_item);
            medt_mboile = (EditText) view.findViewById(R.id.edt_mboile);

            LinearLayout lay1 = (LinearLayout) view.findViewById(R.id.lay_tsu);
            mmycalender = view.findViewById(R.id.jour_calender);

            // Mode 2 fills the number field with the terminal id and locks it, so callSummary
            // sends that id; the request goes out only when OK is pressed.
            if (lIntRpt == 2) {
                MiddleWare gbl = MiddleWare.GetInstance();
                lay1.setVisibility(View.VISIBLE);
                medt_mboile.setText(gbl.TERMINAL_ID);
                medt_mboile.setEnabled(false);

                Button btn1 = (Button) view.findViewById(R.id.btn_ok);
                btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callSummary();
                    }
                });
            } else {
                lay1.setVisibility(View.GONE);
                // Modes other than 2 need no input, so the list request is sent straight away.
                OngetInfo();
            }
            setToolBars(lIntRpt);
            initCalender();
            fragement_view = view;
            // Records the time of this user action in the app-wide field; most handlers below
            // refresh it the same way.
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Picks the toolbar title from the mode: 0, 1 and 2 each have their own string, and any other
     * value leaves the title empty.
     */
    private void setToolBars(int flag) {
        try {
            String str_title = "";
            if (flag == 0)
                str_title = getString(R.string.resendsms);
            else if (flag == 1)
                str_title = getString(R.string.cancellation);
            else if (flag == 2)
                str_title = getString(R.string.txnsummary);
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).setToolBar(new String[]{str_title}, 1, -1);
        } catch (Exception e) {
        }
    }

    private void initCalender() {
        try {

            View ll_date = mmycalender.findViewById(R.id.dept_layout);
            View ll_date1 = mmycalender.findViewById(R.id.ret_layout);
            mDay_from = (TextView) mmycalender.findViewById(R.id.myImageViewText);
            mYear_from = (TextView) mmycalender.findViewById(R.id.myImageViewText_top);
            mMonth_from = (TextView) mmycalender.findViewById(R.id.myImageViewText_bottom);
            mDay_to = (TextView) mmycalender.findViewById(R.id.myImageViewText1);
            mYear_to = (TextView) mmycalender.findViewById(R.id.myImageViewText_top1);
            mMonth_to = (TextView) mmycalender.findViewById(R.id.myImageViewText_bottom1);

            // Both dates start on the current day taken from MiddleWare.getVC_Calendar.
            Calendar cal = MiddleWare.getVC_Calendar();

            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);

            mYear1 = cal.get(Calendar.YEAR);
            mMonth1 = cal.get(Calendar.MONTH);
            mDay1 = cal.get(Calendar.DAY_OF_MONTH);

            // Lower bound for the "from" picker is midnight of today two years back; the upper
            // bound calmax is a copy of the current moment.
            final Calendar calmin = MiddleWare.getVC_Calendar();
            calmin.set(mYear, mMonth, mDay, 0, 0, 0);
            calmin.set(Calendar.MILLISECOND, 0);
            final Calendar calmax = (Calendar) cal.clone();

            calmin.add(Calendar.YEAR, -2);

            final DatePickerDialog datePickerDialog_when = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year,
                                              int monthOfYear, int dayOfMonth) {
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                            // Showing the new "from" date also pulls the "to" date forward when it
                            // now falls before it.
                            updateDateDisplay(0);
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), false);
            ll_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        datePickerDialog_when.setVibrate(false);
                        // The range is set before each show so the picker keeps to the two-year
                        // window.
                        datePickerDialog_when.setDateRange(
                                calmin.getTimeInMillis(),
                                calmax.getTimeInMillis(), calmin.get(Calendar.YEAR),
                                calmax.get(Calendar.YEAR));
                        datePickerDialog_when.show(getActivity()
                                .getSupportFragmentManager(), "FROM");
                        // Opens the picker on the date chosen last, not on the date it was created
                        // with.
                        datePickerDialog_when.onsetInitDate(mYear, mMonth, mDay);
                    } catch (Exception e) {

                    }

                }
            });

            final DatePickerDialog datePickerDialog_whenr = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year,
                                              int monthOfYear, int dayOfMonth) {
                            mYear1 = year;
                            mMonth1 = monthOfYear;
                            mDay1 = dayOfMonth;
                            updateDateDisplay(1);
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), false);
            ll_date1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        datePickerDialog_whenr.setVibrate(false);

                        // The "to" picker's lower bound is the chosen "from" date minus one day,
                        // taken at midnight; a "from" day of 5 gives a lower bound of day 4 of
                        // that month.
                        final Calendar calr = MiddleWare.getVC_Calendar();
                        calr.set(mYear, mMonth, mDay, 0, 0, 0);

                        calr.set(Calendar.MILLISECOND, 0);
                        calr.add(Calendar.DATE, -1);
                        datePickerDialog_whenr.setVibrate(false);
                        datePickerDialog_whenr.setDateRange(
                                calr.getTimeInMillis(),
                                calmax.getTimeInMillis(), calr.get(Calendar.YEAR),
                                calmax.get(Calendar.YEAR));
                        datePickerDialog_whenr.show(getActivity()
                                .getSupportFragmentManager(), "TO");
                        datePickerDialog_whenr.onsetInitDate(mYear1, mMonth1, mDay1);
                    } catch (Exception e) {
                    }
                }
            });
            // Fills both date displays with the starting values once the pickers are wired.
            updateDateDisplay(0);
            updateDateDisplay(1);
        } catch (Exception e) {
        }
    }

    /**
     * Flag 0 redraws the "from" labels and then the "to" labels; flag 1 or 3 redraws only the "to"
     * labels; any other flag changes nothing.
     */
    private void updateDateDisplay(int flag) {
        try {
            if (flag == 0) {
                try {
                    // Parsing "d-M-yyyy" and formatting "MMM" turns the zero-based month into a
                    // short US-English name: mMonth 0 is written as "1" and comes out as "Jan".
                    SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy", Locale.US);
                    Date d = sdf.parse(mDay + "-" + (mMonth + 1) + "-" + mYear);
                    sdf = new SimpleDateFormat("MMM", Locale.US);
                    mMonth_from.setText(sdf.format(d));
                } catch (ParseException e) {
                }
                mDay_from.setText(String.valueOf(mDay));
                mYear_from.setText(String.valueOf(mYear));
                // ValiadteDate(to, from) is true when the "to" date is on or after the "from"
                // date; otherwise "to" is reset to equal "from".
                if (!ValiadteDate(mYear1, mMonth1, mDay1, mYear, mMonth, mDay)) {
                    mYear1 = mYear;
                    mMonth1 = mMonth;
                    mDay1 = mDay;
                }
                // Redraws the "to" labels so they show any reset made just above.
                updateDateDisplay(1);
            } else if (flag == 1 || flag == 3) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy", Locale.US);
                    Date d = sdf.parse(mDay1 + "-" + (mMonth1 + 1) + "-" + mYear1);
                    sdf = new SimpleDateFormat("MMM", Locale.US);
                    mMonth_to.setText(sdf.format(d));
                } catch (Exception e) {
                }
                mDay_to.setText(String.valueOf(mDay1));
                mYear_to.setText(String.valueOf(mYear1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the list request with task flag 5, so a successful reply ends in displayList.
     */
    private void OngetInfo() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare gbl = MiddleWare.GetInstance();
            String lstrReq = "800 " + gbl.getTXNHeader() + "~" + "0";
            task = new ReprintTask(this, 5,
                    MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);

            // From Honeycomb on, the task runs on the thread pool rather than the default serial
            // executor; older versions use plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        lstrReq.getBytes());
            else
                task.execute(lstrReq.getBytes());
        } catch (Exception e) {
        }
    }

    /**
     * Builds both dates as dd/MM/yyyy with zero padding, checks the number field, then asks for
     * the summary list with task flag 5.
     */
    private void callSummary() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            String lstrReq = "", lstrFrmDt = "", lstrtoDt = "";
            lstrFrmDt += mDay < 10 ? "" + "0" : "";
            lstrFrmDt += mDay + "/";
            // The month is printed as mMonth+1, so padding is needed while mMonth is below 9:
            // mMonth 8 gives "09/" and mMonth 9 gives "10/".
            lstrFrmDt += (mMonth < 9 ? "0" : "");
            lstrFrmDt += (mMonth + 1) + "/";
            lstrFrmDt += mYear;

            lstrtoDt += mDay1 < 10 ? "" + "0" : "";
            lstrtoDt += mDay1 + "/";

            lstrtoDt += (mMonth1 < 9 ? "0" : "");
            lstrtoDt += (mMonth1 + 1) + "/";
            lstrtoDt += mYear1;

            MiddleWare gbl = MiddleWare.GetInstance();
            String lstrMobile = medt_mboile.getText().toString();
            boolean insertFlag = false;
            // The number is accepted only when it is exactly "0" or has 11 characters; anything
            // else puts an error on the field and sends nothing.
            if (lstrMobile.equals("0")) {
                insertFlag = true;
            } else if (lstrMobile.length() != 11) {
                medt_mboile.setError(getString(R.string.edt_hintmno));
                insertFlag = false;
            } else {
                insertFlag = true;
            }
            if (insertFlag) {
                // Fields are joined by "~": header, number, a literal 0, from date and to date;
                // for day 7 and mMonth 2 the from part reads "07/03/" followed by the year.
                lstrReq = "611 " + gbl.getTXNHeader() + "~" + lstrMobile + "~"
                        + "0" + "~" + lstrFrmDt + "~" + lstrtoDt;
                task = new ReprintTask(this, 5,
                        MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            lstrReq.getBytes());
                } else
                    task.execute(lstrReq.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation, quoting the row's "third" value (its date and time); Yes calls
     * OnReprint, which in mode 1 sends the cancel request.
     */
    private void OnCancel(final int pos) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            String str = getString(R.string.game_cc);
            // A position past the end of mapdata throws here, and the catch means no dialog is
            // shown.
            Map row = mapdata.get(pos);
            if (row != null) {
                String st = row.get("third").toString();
                str += " " + st;
            }
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(str)
                    .setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    OnReprint(pos);
                                }
                            })
                    .setNegativeButton(getString(R.string.no), null).show();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the follow-up request for one row, using its reqid as the request data.
     */
    private void OnReprint(final int pos) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            Map row = mapdata.get(pos);
            String lstrData = "";
            lIntSports = 0;
            if (row != null) {
                lstrData = row.get("reqid").toString();
                String mstrTgs = row.get("tag").toString();
                // The tag is the whole raw record; one with fewer than six "~" fields throws at
                // index 5 and nothing is sent.
                String[] msplits = mstrTgs.split("[~]");
                if (msplits[5].equals("10"))
                    lIntSports = 1;
            }
            // A request id of three characters or fewer, or a missing row, sends nothing.
            if (lstrData.length() > 3) {
                int flag = lIntRpt;
                // Mode 2 acts like mode 0: both send the "420" request with task flag 0, whose
                // reply opens the ticket; mode 1 sends "450" with flag 1, handled as a
                // cancellation.
                if (lIntRpt == 2)
                    flag = 0;
                String lstrReq = "";
                MiddleWare gbl = MiddleWare.GetInstance();
                if (flag == 0) {
                    lstrReq = "420 " + gbl.getTXNHeader() + "~" + lstrData;
                } else {
                    lstrReq = "450 " + gbl.getTXNHeader() + "~" + lstrData;
                }
                task = new ReprintTask(this, flag,
                        MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            lstrReq.getBytes());
                } else
                    task.execute(lstrReq.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Styles the header row in bold white text on a dark background and sets the five column
     * titles, with a different second title in the b2c build flavor.
     */
    private void setUpHeaderView(int flag, int sports) {
        try {
            mlinear_item.setBackgroundColor(Color.parseColor("#5A0E00"));
            TextView txt1, txt2, txt3, txt4, txt5;
            txt1 = (TextView) header.findViewById(R.id.txt1);
            txt2 = (TextView) header.findViewById(R.id.txt2);
            txt3 = (TextView) header.findViewById(R.id.txt3);
            txt4 = (TextView) header.findViewById(R.id.txt4);
            txt5 = (TextView) header.findViewById(R.id.txt5);

            txt1.setTypeface(null, Typeface.BOLD);
            txt2.setTypeface(null, Typeface.BOLD);
            txt3.setTypeface(null, Typeface.BOLD);
            txt4.setTypeface(null, Typeface.BOLD);
            txt5.setTypeface(null, Typeface.BOLD);

            txt1.setTextColor(Color.parseColor("#ffffff"));
            txt2.setTextColor(Color.parseColor("#ffffff"));
            txt3.setTextColor(Color.parseColor("#ffffff"));
            txt4.setTextColor(Color.parseColor("#ffffff"));
            txt5.setTextColor(Color.parseColor("#ffffff"));

            txt1.setText(getString(R.string.txt_rsms_no));
            txt2.setText(getString(R.string.txt_rsms_id));
            // BuildConfig.FLAVOR is the product flavor the app was built with, so this title
            // differs only in that build.
            if ("b2c".equals(BuildConfig.FLAVOR))
                txt2.setText("TXN ID");
            txt3.setText(getString(R.string.txt_rsms_date));
            txt4.setText(getString(R.string.txt_rsms_amnt));
            txt5.setText(getString(R.string.txt_rsms_game));
            header.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Refills mapdata in place, so the list given to the adapter is this same object; records are
     * split on "|" and fields on "~".
     */
    private List<Map<String, String>> createData(String lstrmsg, int flag) {
        try {
            // resetFragment drops the list when the view is destroyed; a new view needs it again.
            if (mapdata == null)
                mapdata = new ArrayList<Map<String, String>>();
            mapdata.clear();
        } catch (Exception e) {
        }
        try {
            String[] skdata = lstrmsg.split("[|]");
            String[] sdata;
            // For record "a~b~c~d~e~f~g" as the first row: first "1", second "b", third "d e",
            // fourth "g", fifth and mobile "c", reqid "a", tag the whole record.
            for (int lIntI = 0; lIntI < skdata.length; lIntI++) {
                sdata = skdata[lIntI].split("[~]");
                String lstrReq = sdata[0];
                String lstrRet = sdata[1];
                String lstrInfo = sdata[6];
                String lstrMobile = sdata[2];
                String lstrDT = sdata[3] + " " + sdata[4];
                mapdata.add(createRow("" + (lIntI + 1), lstrRet,
                        lstrMobile, lstrDT, lstrInfo, lstrMobile, lstrReq,
                        skdata[lIntI]));
            }
        } catch (Exception e) {
            // A record with fewer than seven fields throws, ending the loop; rows added before it
            // stay, and an empty message gives an empty list.
            Log.d("SS", "createData" + e.toString());
        }
        return mapdata;
    }

    /**
     * Note the order: clm3 is stored as "mobile" and clm4 as "third", so the date column comes
     * from the fourth argument.
     */
    private Map<String, String> createRow(String clm1, String clm2,
                                          String clm3, String clm4, String clm5, String clm6,
                                          String reqid, String tagid) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("first", clm1);
        item.put("second", clm2);
        item.put("third", clm4);
        item.put("mobile", clm3);
        item.put("fourth", clm5);
        item.put("fifth", clm6);
        item.put("reqid", reqid);
        item.put("tag", tagid);
        return item;
    }

    /**
     * Shows the list with its header, binds the parsed rows to the five columns and wires taps to
     * the action for the current mode.
     */
    private void displayList(String mstrXml) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            listview.setVisibility(View.VISIBLE);
            setUpHeaderView(0, 2);
            List<Map<String, String>> fillMaps = createData(mstrXml, 0);
            String[] from = new String[]{"first", "second", "third", "fourth",
                    "fifth"};
            int[] to = new int[]{R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4,
                    R.id.txt5};
            adapter = new HistoryAdapter(getActivity(), fillMaps, R.layout.reprint_item,
                    from, to);
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        // Only mode 1 asks for confirmation first; modes 0 and 2 go straight to
                        // the ticket request.
                        if (lIntRpt == 1)
                            OnCancel(position);
                        else
                            OnReprint(position);
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Stripes the rows: odd positions get a red background with white text, even ones white with
     * black text; txt1 keeps the color from its layout.
     */
    private class HistoryAdapter extends SimpleAdapter {
        HistoryAdapter(Context context,
                       List<? extends Map<String, ?>> data, int resource, String[] from,
                       int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView fills the cells from the maps; the colors are set on each call because
            // a recycled row may come from the other stripe.
            LinearLayout view = (LinearLayout) super.getView(position,
                    convertView, parent);
            try {
                TextView txt2 = (TextView) view.findViewById(R.id.txt2);
                TextView txt3 = (TextView) view.findViewById(R.id.txt3);
                TextView txt4 = (TextView) view.findViewById(R.id.txt4);
                TextView txt5 = (TextView) view.findViewById(R.id.txt5);
                if (position % 2 != 0 && position != 0) {
                    view.setBackgroundColor(Color.parseColor("#da251c"));
                    txt2.setTextColor(Color.parseColor("#FFFFFF"));
                    txt3.setTextColor(Color.parseColor("#FFFFFF"));
                    txt4.setTextColor(Color.parseColor("#FFFFFF"));
                    txt5.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    txt2.setTextColor(Color.parseColor("#000000"));
                    txt3.setTextColor(Color.parseColor("#000000"));
                    txt4.setTextColor(Color.parseColor("#000000"));
                    txt5.setTextColor(Color.parseColor("#000000"));
                }
            } catch (Exception e) {
            }
            return view;
        }
    }

    /**
     * Opens TicketViewActivity with the ticket text as "info", flag 1 and the sports marker set by
     * OnReprint.
     */
    private void showTicket(String mstrTktData) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("info", mstrTktData);
            bundle.putInt("flag", 1);
            bundle.putInt("sports", lIntSports);
            startActivity(new Intent(getActivity(), TicketViewActivity.class)
                    .putExtras(bundle));
        } catch (Exception e) {
        }
    }

    /**
     * Asks the host activity to redraw the credit limit after a cancellation has stored a new one.
     */
    private void refreshCrLimit() {
        try {
            if (getActivity() instanceof MainActivity) {
                MainActivity act = (MainActivity) getActivity();
                act.refreshCrLimit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles a reply: iFlg 0 means no usable data, with raw bytes or null, and iFlg 1 means a
     * reply carried in ClntNetData; the progress dialog is always dismissed first.
     */
    public void UpdateDisplay(int iFlg, int flag, byte[] RcvMsg,
                              BetNetData ClntNetData) {
        try {
            MiddleWare gbl = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(getActivity());
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception e) {
            }
            if (iFlg == 0) {
                if (RcvMsg != null) {
                    // Byte replies longer than three show a fixed "Conversion Issue" text; shorter
                    // ones are turned into a message by gbl.getMessage. From onPostExecute only
                    // null or replies under four bytes arrive here.
                    if (RcvMsg.length > 3) {
                        gbl.showMessage(getActivity(),
                                "Conversion Issue", getString(R.string.ok),
                                0, 1);
                    } else {
                        gbl.showMessage(getActivity(),
                                gbl.getMessage(getActivity(), RcvMsg),
                                getString(R.string.ok), 0, 1);
                    }
                } else
                    gbl.showMessage(getActivity(), getString(R.string.empty),
                            getString(R.string.ok), 1, 1);
            } else if (iFlg == 1) {
                String mstrRes = ClntNetData.getDATA();
                if (mstrRes != null) {
                    if (mstrRes.length() > 3) {
                        Boolean lBoolStatus = false;
                        // A reply counts as a success only when it starts with "0~"; that prefix
                        // is removed before the flag picks the action.
                        if ((mstrRes.charAt(0) == '0') && (mstrRes.charAt(1) == '~')) {
                            lBoolStatus = true;
                        }
                        if (lBoolStatus) {
                            mstrRes = mstrRes.substring(2);
                            // Flags 5 and 2 both fill the list, 0 opens the ticket and 1 applies a
                            // cancellation; any other flag does nothing.
                            if (flag == 5) {
                                displayList(mstrRes);

                            } else if (flag == 2)
                                displayList(mstrRes);
                            else if (flag == 0)
                                showTicket(mstrRes);
                            else if (flag == 1) {
                                gbl.TVN_Increment();
                                // For the stripped reply "a~b~c~d~e" the amount shown is "c" and
                                // the new credit limit is "e"; fewer than five fields throws and
                                // no message appears.
                                String[] ldata = mstrRes.split("[~]");
                                gbl.CR_LIMIT = ldata[4];
                                refreshCrLimit();
                                String lstrMsg = "Ticket Cancelled Sucessfully."
                                        + "<br/>"
                                        + " Ticket Amount :"
                                        + "<b>"
                                        + getString(R.string.currency_symbol)
                                        + "<b>"
                                        + ldata[2]
                                        + "</b><br/> "
                                        + getString(R.string.floata)
                                        + " :"
                                        + "<b>"
                                        + getString(R.string.currency_symbol)
                                        + "<b>"
                                        + ldata[4] + "</b>";
                                gbl.showMessagehtml(getActivity(),
                                        getString(R.string.cancellation),
                                        lstrMsg, getString(R.string.ok), 0, 0);
                            }
                        } else {
                            // On failure the second "~" field is shown as the error text; a reply
                            // without "~" throws and is silently dropped.
                            String[] mstralmsg = mstrRes.split("[~]");
                            gbl.showMessage(getActivity(), mstralmsg[1],
                                    getString(R.string.ok), 0, 0);
                        }
                    } else
                        gbl.showMessage(getActivity(),
                                getString(R.string.empty_msg),
                                getString(R.string.ok), 0, 0);
                } else
                    gbl.showMessage(getActivity(), getString(R.string.empty),
                            getString(R.string.ok), 1, 1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static so it holds no hidden reference to the fragment; the fragment is held in a field that
     * attach sets and detach clears.
     */
    private static class ReprintTask extends AsyncTask<byte[], Void, byte[]> {
        ReprintFragment fragment;
        int flag, trycnt, timeout;

        ReprintTask(ReprintFragment fragment, int flag, int timeout,
                    int trycnt) {
            try {
                MiddleWare gbl = MiddleWare.GetInstance();
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(fragment);
                // Calls gbl.isOnline with the fragment's activity when the task is built; the
                // returned value is not used here.
                gbl.isOnline(fragment.getActivity());
            } catch (Exception e) {
            }
        }

        void detach() {
            fragment = null;
        }

        void attach(ReprintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare gbl = MiddleWare.GetInstance();
                // Reuses a dialog left from an earlier request, so only one progress dialog exists
                // per fragment.
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }

                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);

                fragment.progress.setIndeterminate(true);

                // show the progress dialog after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (fragment.progress != null)
                                fragment.progress.show();
                        } catch (Exception e) {
                        }
                    }
                }, gbl.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception e) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Runs on the worker thread and passes the fragment and task flag to
            // MiddleWare.communication; after detach the fragment passed is null.
            return MiddleWare.communication(null, null, fragment,
                    new int[]{flag}, null, null, timeout, params[0],
                    trycnt);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            try {
                // Only a null result or one under four bytes is reported from here, as a failure;
                // longer results lead to no call from this method.
                if (result != null) {
                    if (result.length < 4)
                        fragment.UpdateDisplay(0, flag, result, null);
                } else
                    fragment.UpdateDisplay(0, flag, null, null);


            } catch (Exception ex) {
            }
        }
    }

    /**
     * Detaches the task first so it no longer holds the fragment, then frees the view tree and
     * clears the fields before the base class runs.
     */
    @Override
    public void onDestroyView() {
        try {
            if (task != null) {
                task.detach();
                task = null;
            }
        } catch (Exception e) {
        }
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }
    }

    /**
     * Recursively clears each background's callback and empties every ViewGroup; AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if ((view instanceof ViewGroup)
                        && (!(view instanceof AdapterView))) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses any progress dialog and drops references to views and data; mapdata becomes null,
     * which createData handles.
     */
    private void resetFragment() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            fragement_view = null;
            adapter = null;
            listview = null;
            mlinear_item = null;
            header = null;
            mapdata.clear();
            mapdata = null;
            medt_mboile = null;
        } catch (Exception e) {
        }
    }

    /**
     * True when the first date is on or after the second, compared by year, then month, then day:
     * the same year and month with day 5 against day 5 gives true, day 4 against day 5 gives
     * false.
     */
    private boolean ValiadteDate(int iYear, int iMonth, int iDay, int iYear1,
                                 int iMonth1, int iDay1) {
        if (iYear > iYear1)
            return true;
        if (iYear == iYear1) {
            if (iMonth > iMonth1)
                return true;
            if (iMonth == iMonth1) {
                if (iDay >= iDay1)
                    return true;
            }
        }
        return false;
    }

}
