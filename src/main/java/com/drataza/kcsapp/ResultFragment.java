/*
 * Shows a report screen where the user picks a from/to date pair, or one date plus an ID for kind
 * 2, then presses OK to send a tilde-joined request through a background task. The reply reaches
 * UpdateDisplay, which either builds report rows or shows a message. The report kind comes from
 * the "flag" argument and is kept in lIntRpt. That kind picks the request to send, which pickers
 * and fields appear, and the toolbar title. A banner pager above the report cycles through banner_
 * images from the app's private GIV directory every three seconds. onDestroyView stops that timer,
 * detaches the task and drops view references.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.datetimepicker.date.DatePickerDialog;
import com.drataza.util.KeyboardUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one report kind for its whole life, since lIntRpt is read only once in
 * onCreateView. The date fields and the task reference are shared between the picker callbacks,
 * the request builders and UpdateDisplay.
 */
public class ResultFragment extends Fragment {
    /**
     * Report kind read from the "flag" argument, and -1 until onCreateView reads it. Values 0 to 3
     * pick a request in the OK handler, and 11 switches setToolBars to the account dashboard
     * layout.
     */
    private int lIntRpt = -1;
    ProgressDialog progress;
    private EditText medt_aid;
    TextView mMonth_from, mYear_from, mDay_from, mYear_to, mDay_to, mMonth_to;
    /**
     * Selected from date. The month is zero-based as in Calendar, so the request builders and
     * updateDateDisplay add 1 before formatting it.
     */
    private int mYear, mMonth, mDay;
    /**
     * Selected to date, with the same zero-based month. updateDateDisplay(0) keeps it on or after
     * the from date.
     */
    private int mYear1, mMonth1, mDay1;
    private LinearLayout conatainer_rpt, mlinear_report, mresult_layout, mlay_dash_myaccount, mpartner_footer, mnormal_footer;
    View mmycalender, fragement_view;
    ResultTask task;
    Button mbtn_ok;
    ImageView mimg_addmoney, mimg_withdraw, mimg_acc_balance, mimg_mir, mimg_trashistory;

    /**
     * Absolute path of the private GIV directory. initBanner sets it before getImageCount reads
     * it, so that order must be kept.
     */
    private String SDCARD_PATH;
    RelativeLayout mviewpager_layout;
    LinearLayout mindicator;
    ViewPager mviewPager;
    /**
     * Number of indicator dots, equal to the adapter's page count; dots holds one ImageView per
     * page.
     */
    private int dotscount;
    private ImageView[] dots;
    Timer timer;
    /**
     * Index of the next page the banner timer moves to; it wraps to 0 once it reaches the page
     * count.
     */
    int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lview_inflater = inflater.inflate(com.drataza.kcsapp.R.layout.fragment_result, container, false);
        try {
            // getArguments() must carry an int "flag". If the arguments are null this throws, the
            // outer catch skips the rest of setup, and lIntRpt stays -1.
            lIntRpt = getArguments().getInt("flag");
            mlinear_report = (LinearLayout) lview_inflater.findViewById(R.id.linear_report);
            conatainer_rpt = (LinearLayout) lview_inflater.findViewById(R.id.conatainer_rpt);
            mresult_layout = (LinearLayout) lview_inflater.findViewById(R.id.result_layout);
            mlay_dash_myaccount = (LinearLayout) lview_inflater.findViewById(R.id.lay_dash_myaccount);
            mpartner_footer = (LinearLayout) lview_inflater.findViewById(R.id.partner_footer);
            mnormal_footer = (LinearLayout) lview_inflater.findViewById(R.id.normal_footer);
            medt_aid = (EditText) lview_inflater.findViewById(R.id.edt_aid);
            mbtn_ok = (Button) lview_inflater.findViewById(R.id.btn_ok);
            mmycalender = lview_inflater.findViewById(R.id.jour_calender);
            mimg_addmoney = (ImageView) lview_inflater.findViewById(R.id.img_addmoney);
            mimg_withdraw = (ImageView) lview_inflater.findViewById(R.id.img_withdraw);
            mimg_acc_balance = (ImageView) lview_inflater.findViewById(R.id.img_acc_balance);
            mimg_mir = (ImageView) lview_inflater.findViewById(R.id.img_mir);
            mimg_trashistory = (ImageView) lview_inflater.findViewById(R.id.img_trashistory);
            // Each footer icon plays the pop animation, then asks MainActivity to open the screen
            // for its code, from "31" to "35".
            mimg_addmoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btn_anim(v);
                        setEvent("31");
                    } catch (Exception e) {
                    }
                }
            });
            mimg_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btn_anim(v);
                        setEvent("32");
                    } catch (Exception e) {
                    }
                }
            });
            mimg_acc_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btn_anim(v);
                        setEvent("33");
                    } catch (Exception e) {
                    }
                }
            });
            mimg_mir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btn_anim(v);
                        setEvent("34");
                    } catch (Exception e) {
                    }
                }
            });
            mimg_trashistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btn_anim(v);
                        setEvent("35");
                    } catch (Exception e) {
                    }
                }
            });

            // The back arrow and the menu button only act when hosted by MainActivity; in any
            // other activity a tap does nothing.
            LinearLayout back_arrow = (LinearLayout)lview_inflater.findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(getActivity() instanceof MainActivity)
                            ((MainActivity)getActivity()).onBackPressed();
                    } catch (Exception e) {

                    }
                }
            });

            LinearLayout btn_menu = (LinearLayout)lview_inflater.findViewById(R.id.btn_menu);
            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(getActivity() instanceof MainActivity){
                            ((MainActivity)getActivity()).nav_click();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // 0: reports, 1: results, 2: PA reports, 3: invites report
            if (lIntRpt == 0 || lIntRpt == 1 || lIntRpt == 2 || lIntRpt == 3) {
                conatainer_rpt.setVisibility(View.GONE);
            }
            // Only kind 2 shows the ID field, and callPAReport refuses to send while that field is
            // empty.
            if (lIntRpt == 2) {
                medt_aid.setVisibility(View.VISIBLE);

            }
            // Must run after lIntRpt is set, because kind 2 hides the second date picker inside
            // initCalender.
            initCalender();
            // Refreshes the shared activity timestamp, then sends the request for the current
            // kind. Any other kind, such as -1 or 11, sends nothing.
            mbtn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        KCSApplication.activityTime= System.currentTimeMillis();
                        if (lIntRpt == 0) {
                            callReport();
                        } else if (lIntRpt == 1) {
                            callResult();
                        } else if (lIntRpt == 2) {
                            callPAReport();
                        } else if (lIntRpt == 3) {
                            callInvitesReport();
                        }
                    }catch (Exception ex){

                    }

                }
            });

            initBanner(lview_inflater);
            // Kept so onDestroyView can walk the whole tree in unbindDrawables.
            fragement_view = lview_inflater;
            KCSApplication.activityTime= System.currentTimeMillis();
        } catch (Exception ex) {
        }
        // Placed outside the try, so the toolbar is still set when setup above fails part-way.
        // With lIntRpt still -1 it takes the else branch with an empty title.
        setToolBars(lIntRpt);
        return lview_inflater;
    }

    private void initBanner(View view) {
        try {
            // Context.getDir returns this private directory and creates it if it is missing, so
            // the path is always set when this call succeeds.
            File directory = getActivity().getDir("GIV", Context.MODE_PRIVATE);
            SDCARD_PATH = directory.getAbsolutePath();

            mviewpager_layout = (RelativeLayout) view.findViewById(R.id.viewpager_layout);
            mviewPager = (ViewPager) view.findViewById(R.id.viewpager);
            mindicator = (LinearLayout) view.findViewById(R.id.indicator);
            int images_cnt = getImageCount();
            // At least one page is kept, so the pager can show the fallback logo when no banner
            // files exist; that single page also gets one dot.
            if (images_cnt <= 0) images_cnt = 1;

            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity(), images_cnt);
            mviewPager.setAdapter(viewPagerAdapter);
            try {
                dotscount = viewPagerAdapter.getCount();
                dots = new ImageView[dotscount];
            } catch (Exception ex) {
            }
            try {
                // Adds one inactive dot per page with an 8-pixel side margin, then marks dot 0
                // active to match the first page shown.
                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    mindicator.addView(dots[i], params);
                }
                dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
            } catch (Exception ex) {
            }

            mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Resets every dot to inactive, then marks only the selected page's dot,
                        // so exactly one dot is active after any swipe or timer move.
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The Handler is created here on the main thread and the timer thread only posts to
            // it, so setCurrentItem always runs on the main thread.
            final Handler handler = new Handler();
            final int images_cnt1 = images_cnt;
            // Advances the banner pager, wrapping back to the first page
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        // With 3 pages, the ticks move to pages 0, 1 and 2. On the fourth tick
                        // currentPage is 3, so it resets to 0 and the pager animates back to the
                        // first page.
                        if (currentPage == images_cnt1) {
                            currentPage = 0;
                        }
                        mviewPager.setCurrentItem(currentPage++, true);
                    } catch (Exception ex) {
                    }
                }
            };
            timer = new Timer();
            // First run comes after 3000 ms, then one every 3000 ms, until onDestroyView cancels
            // the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        handler.post(Update);
                    } catch (Exception e) {
                    }
                }
            }, 3000, 3000);

        } catch (Exception ex) {
        }
    }

    private void initCalender() {
        try {
            // dept_layout opens the from picker and ret_layout opens the to picker.
            View mdeptCalender = mmycalender.findViewById(R.id.dept_layout);
            View mretCalender = mmycalender.findViewById(R.id.ret_layout);
            // Kind 2 sends a single date, so the to picker and the dept_txt label are hidden.
            if (lIntRpt == 2) {
                mretCalender.setVisibility(View.GONE);
                TextView mretTxt = (TextView) mmycalender.findViewById(R.id.dept_txt);
                mretTxt.setVisibility(View.GONE);
            }

            mDay_from = (TextView) mmycalender.findViewById(R.id.myImageViewText);
            mYear_from = (TextView) mmycalender.findViewById(R.id.myImageViewText_top);
            mMonth_from = (TextView) mmycalender.findViewById(R.id.myImageViewText_bottom);
            mDay_to = (TextView) mmycalender.findViewById(R.id.myImageViewText1);
            mYear_to = (TextView) mmycalender.findViewById(R.id.myImageViewText_top1);
            mMonth_to = (TextView) mmycalender.findViewById(R.id.myImageViewText_bottom1);

            // Both dates start from the calendar given by getVC_Calendar, so from and to are equal
            // until the user picks one.
            Calendar vc_Calendar = com.drataza.core.MiddleWare.getVC_Calendar();
            mYear = vc_Calendar.get(java.util.Calendar.YEAR);
            mMonth = vc_Calendar.get(java.util.Calendar.MONTH);
            mDay = vc_Calendar.get(java.util.Calendar.DAY_OF_MONTH);
            mYear1 = vc_Calendar.get(java.util.Calendar.YEAR);
            mMonth1 = vc_Calendar.get(java.util.Calendar.MONTH);
            mDay1 = vc_Calendar.get(java.util.Calendar.DAY_OF_MONTH);

            // calmin is that same day at midnight, moved back two years. calmax clones the
            // original calendar, so neither picker allows a date after it.
            final Calendar calmin = com.drataza.core.MiddleWare.getVC_Calendar();
            calmin.set(mYear, mMonth, mDay, 0, 0, 0);
            calmin.set(Calendar.MILLISECOND, 0);
            final Calendar calmax = (Calendar) vc_Calendar.clone();
            // earliest selectable date is two years back
            calmin.add(java.util.Calendar.YEAR, -2);

            // The from picker stores the picked date in the shared fields and redraws. That redraw
            // may also pull the to date forward.
            final DatePickerDialog datePickerDialog_when = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                            updateDateDisplay(0);
                        }
                    }, vc_Calendar.get(Calendar.YEAR), vc_Calendar.get(Calendar.MONTH),
                    vc_Calendar.get(Calendar.DAY_OF_MONTH), false);
            mdeptCalender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime= System.currentTimeMillis();
                        datePickerDialog_when.setVibrate(false);
                        // The range is set again on every click. onsetInitDate is called after
                        // show so the dialog reopens at the last chosen from date rather than at
                        // the starting one.
                        datePickerDialog_when.setDateRange(calmin.getTimeInMillis(), calmax.getTimeInMillis(), calmin.get(Calendar.YEAR), calmax.get(Calendar.YEAR));
                        datePickerDialog_when.show(getActivity().getSupportFragmentManager(), "FROM");
                        datePickerDialog_when.onsetInitDate(mYear, mMonth, mDay);
                    } catch (Exception e) {
                    }
                }
            });

            final DatePickerDialog datePickerDialog_whenr = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                    mYear1 = year;
                    mMonth1 = monthOfYear;
                    mDay1 = dayOfMonth;
                    updateDateDisplay(1);

                }
            }, vc_Calendar.get(Calendar.YEAR), vc_Calendar.get(Calendar.MONTH), vc_Calendar.get(Calendar.DAY_OF_MONTH), false);
            mretCalender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime= System.currentTimeMillis();
                        datePickerDialog_whenr.setVibrate(false);
                        // The lower bound is rebuilt from the current from date on each click, so
                        // it follows later changes. For example, from day 10 of a month gives day
                        // 9 of that month as the earliest to date.
                        Calendar vc_Calendar = com.drataza.core.MiddleWare.getVC_Calendar();
                        vc_Calendar.set(mYear, mMonth, mDay, 0, 0, 0);
                        vc_Calendar.set(Calendar.MILLISECOND, 0);
                        // one day before the selected "from" date
                        vc_Calendar.add(java.util.Calendar.DATE, -1);
                        datePickerDialog_whenr.setVibrate(false);
                        datePickerDialog_whenr.setDateRange(vc_Calendar.getTimeInMillis(), calmax.getTimeInMillis(), vc_Calendar.get(Calendar.YEAR), calmax.get(Calendar.YEAR));
                        datePickerDialog_whenr.show(getActivity().getSupportFragmentManager(), "TO");
                        datePickerDialog_whenr.onsetInitDate(mYear1, mMonth1, mDay1);
                    } catch (Exception e) {
                    }
                }
            });
            // Draws both dates at start. updateDateDisplay(0) already redraws the to date, so the
            // second call only repeats that step.
            updateDateDisplay(0);
            updateDateDisplay(1);
        } catch (Exception ex) {
        }

    }

    private void updateDateDisplay(int flag) {
        try {
            if (flag == 0) {
                try {
                    // Rebuilds a Date from the fields and formats it as a short US month name, so
                    // month index 0 becomes "Jan". A parse failure leaves the old month text in
                    // place.
                    Date date = new SimpleDateFormat("d-M-yyyy", java.util.Locale.US).parse(mDay + "-" + (mMonth + 1) + "-" + mYear);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM", java.util.Locale.US);
                    mMonth_from.setText(sdf.format(date));
                } catch (ParseException e) {
                }
                mDay_from.setText(String.valueOf(mDay));
                mYear_from.setText(String.valueOf(mYear));
                // If the to date falls before the from date, it is moved onto the from date. For
                // example, from day 12 and to day 5 of the same month sets to day 12.
                if (!ValiadteDate(mYear1, mMonth1, mDay1,
                        mYear, mMonth, mDay)) {
                    mYear1 = mYear;
                    mMonth1 = mMonth;
                    mDay1 = mDay;
                }
                // Redraws the to date, since the step above may have just changed it.
                updateDateDisplay(1);
            } else if (flag == 1 || flag == 3) {
                try {
                    try {
                        Date date = new SimpleDateFormat("d-M-yyyy", java.util.Locale.US).parse(mDay1 + "-" + (mMonth1 + 1) + "-" + mYear1);
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM", java.util.Locale.US);
                        mMonth_to.setText(sdf.format(date));
                    } catch (Exception e) {
                    }
                    mDay_to.setText(String.valueOf(mDay1));
                    mYear_to.setText(String.valueOf(mYear1));
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    private void callPAReport() {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            String strFromDt = "";
            String mSmon = "";
            // Builds a dd/MM/yyyy string by hand. A day below 10 gets a leading zero, and so does
            // a month index below 9, because the shown month is index + 1. For example, day 5 with
            // index 8 gives "05/09/" followed by the year.
            if (mDay < 10)
                strFromDt = strFromDt + "0";
            strFromDt = strFromDt + mDay + "/";
            if (mMonth < 9)
                mSmon = "0";
            strFromDt = strFromDt + mSmon + (mMonth + 1) + "/" + mYear;

            MiddleWare middleWare = com.drataza.core.MiddleWare.GetInstance();
            String strAid = medt_aid.getText().toString();
            // An empty ID shows the val_aid message, and no task is created.
            if(strAid.length()<1){
                middleWare.showMessage(getActivity(), getString(R.string.val_aid), getString(R.string.ok), 0, 0);
                return;
            }
            // The request is a numeric code, a space, the transaction header, then the ID and the
            // from date joined by '~'. It is sent to ResultTask as bytes.
            String strData = "1403 " + middleWare.getTXNHeader() + "~" + strAid + "~" + strFromDt;
            // Each press creates a new task and overwrites this field, so onDestroyView can only
            // detach the most recent one.
            task = new ResultTask(this, lIntRpt, com.drataza.core.MiddleWare.REV_TIMEOUT, com.drataza.core.MiddleWare.TRY_CNT);
            // On Honeycomb and later, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData.getBytes());
            } else {
                task.execute(strData.getBytes());
            }
        } catch (Exception ex) {
        }
    }

    private void callReport() {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            String strFromDt = "";
            String mSmon = "";
            if (mDay < 10)
                strFromDt = strFromDt + "0";
            strFromDt = strFromDt + mDay + "/";
            if (mMonth < 9)
                mSmon = "0";
            strFromDt = strFromDt + mSmon + (mMonth + 1) + "/" + mYear;
            String strToDt = "";
            String mSmon1 = "";
            if (mDay1 < 10)
                strToDt = strToDt + "0";
            strToDt = strToDt + mDay1 + "/";
            if (mMonth1 < 9)
                mSmon1 = "0";
            strToDt = strToDt + mSmon1 + (mMonth1 + 1) + "/" + mYear1;

            // Both dates use the same padding as the from date. The request carries the header,
            // the from date, the to date and a trailing "0" field, all joined by '~'.
            String strData = "600 " + com.drataza.core.MiddleWare.GetInstance().getTXNHeader() + "~" + strFromDt + "~" + strToDt + "~0";
            task = new ResultTask(this, lIntRpt, com.drataza.core.MiddleWare.REV_TIMEOUT, com.drataza.core.MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData.getBytes());
            } else {
                task.execute(strData.getBytes());
            }
        } catch (Exception ex) {
        }
    }

    private void callInvitesReport() {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            String strFromDt = "";
            String mSmon = "";
            if (mDay < 10)
                strFromDt = strFromDt + "0";
            strFromDt = strFromDt + mDay + "/";
            if (mMonth < 9)
                mSmon = "0";
            strFromDt = strFromDt + mSmon + (mMonth + 1) + "/" + mYear;
            String strToDt = "";
            String mSmon1 = "";
            if (mDay1 < 10)
                strToDt = strToDt + "0";
            strToDt = strToDt + mDay1 + "/";
            if (mMonth1 < 9)
                mSmon1 = "0";
            strToDt = strToDt + mSmon1 + (mMonth1 + 1) + "/" + mYear1;

            // Identical to callReport except for the leading request code.
            String strData = "601 " + com.drataza.core.MiddleWare.GetInstance().getTXNHeader() + "~" + strFromDt + "~" + strToDt + "~0";
            task = new ResultTask(this, lIntRpt, com.drataza.core.MiddleWare.REV_TIMEOUT, com.drataza.core.MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData.getBytes());
            } else {
                task.execute(strData.getBytes());
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Parses a reply into rows. Segments are split on '|', and fields within a segment on '~'. A
     * segment with two or more fields becomes a two-column row, and a segment with one field
     * becomes a full-width row.
     */
    private void setReport(String unparsed_string, int flag) {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            conatainer_rpt.setVisibility(View.VISIBLE);
            // Clears earlier rows, so pressing OK again replaces the report instead of adding to
            // it.
            mlinear_report.removeAllViews();
            // The '|' is wrapped in a character class because on its own it is the regex
            // alternation operator and would split between every character.
            String[] txtviews = unparsed_string.split("[|]");
            for (String temptxtviews : txtviews) {
                // Segments of three characters or fewer are skipped, which drops empty pieces such
                // as the one after a trailing '|'.
                if (temptxtviews.length() > 3) {
                    String[] txtv = temptxtviews.split("[~]");
                    try {
                        // Only the first two fields are shown; any further fields in the segment
                        // are ignored.
                        if (txtv.length >= 2) {
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View addView = null;
                            try {
                                // Results (kind 1) use result_item rows, and every other kind uses
                                // report_item.
                                if (flag == 1) addView = inflater.inflate(R.layout.result_item, conatainer_rpt,false);
                                else   addView = inflater.inflate(R.layout.report_item, conatainer_rpt,false);
                                TextView mitemText1 = (TextView) addView.findViewById(R.id.txt1);
                                TextView mitemText2 = (TextView) addView.findViewById(R.id.txt2);
                                // A leading '#' marks a header cell. Every '#' in the text is
                                // removed, and the cell is drawn bold and black on the rpt_bg
                                // colour.
                                if(txtv[0].startsWith("#")){
                                    mitemText1.setText(txtv[0].replace("#",""));
                                    mitemText1.setTypeface(mitemText1.getTypeface(), Typeface.BOLD);
                                    mitemText1.setTextColor(Color.parseColor("#000000"));
                                    mitemText1.setBackgroundResource(R.color.rpt_bg);
                                }
                                else {
                                String data = txtv[0];
                                // Text from the first '+' onward is made bold through HTML. For
                                // example, "Win+50" is shown as "Win" followed by a bold "+50".
                                int plusIndex = data.indexOf('+');
                                if (plusIndex != -1) {
                                    mitemText1.setText(Html.fromHtml(data.substring(0, plusIndex) + " <b>" + (data.substring(plusIndex)) + "</b>"));
                                } else {
                                    mitemText1.setText(data);
                                }
                                }
                                if(txtv[1].startsWith("#")){
                                    mitemText2.setText(txtv[1].replace("#",""));
                                    mitemText2.setTypeface(mitemText1.getTypeface(), Typeface.BOLD);
                                    mitemText2.setTextColor(Color.parseColor("#000000"));
                                    mitemText2.setBackgroundResource(R.color.rpt_bg);
                                }
                                else {
                                   String  data = txtv[1];
                                    int plusIndex2 = data.indexOf('+');
                                    if (plusIndex2 != -1) {
                                        mitemText2.setText(Html.fromHtml(data.substring(0, plusIndex2) + " <b>" + (data.substring(plusIndex2)) + "</b>"));
                                    } else {
                                        mitemText2.setText(data);
                                    }
                                }
                                mlinear_report.addView(addView);
                            } catch (Exception ex) {
                            }

                        } else {
                            // A single-field segment uses report_itemh. With '#' it becomes a
                            // centered, bold, white header on rpt_bg; otherwise the text is shown
                            // as is.
                            try {
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View addView = inflater.inflate(R.layout.report_itemh, conatainer_rpt, false);
                                TextView mitemText1 = (TextView) addView.findViewById(R.id.txt1);
                                if(txtv[0].startsWith("#")) {
                                    mitemText1.setText(txtv[0].replace("#",""));
                                    mitemText1.setTypeface(mitemText1.getTypeface(), Typeface.BOLD);
                                    mitemText1.setGravity(Gravity.CENTER);
                                    mitemText1.setTextColor(Color.parseColor("#ffffff"));
                                    mitemText1.setBackgroundResource(R.color.rpt_bg);
                                }
                                else{
                                    mitemText1.setText(txtv[0]);
                                }
                                mlinear_report.addView(addView);
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Built the same way as callReport, apart from the leading request code; the reply is later
     * drawn with result_item rows because the kind is 1.
     */
    private void callResult() {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            String strFromDt = "";
            String mSmon = "";
            if (mDay < 10)
                strFromDt = strFromDt + "0";
            strFromDt = strFromDt + mDay + "/";
            if (mMonth < 9)
                mSmon = "0";
            strFromDt = strFromDt + mSmon + (mMonth + 1) + "/" + mYear;
            String strToDt = "";
            String mSmon1 = "";
            if (mDay1 < 10)
                strToDt = strToDt + "0";
            strToDt = strToDt + mDay1 + "/";
            if (mMonth1 < 9)
                mSmon1 = "0";
            strToDt = strToDt + mSmon1 + (mMonth1 + 1) + "/" + mYear1;

            String strData = "500 " + com.drataza.core.MiddleWare.GetInstance().getTXNHeader() + "~" + strFromDt + "~" + strToDt + "~0";
            task = new ResultTask(this, lIntRpt, com.drataza.core.MiddleWare.REV_TIMEOUT, com.drataza.core.MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strData.getBytes());
            } else {
                task.execute(strData.getBytes());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Declared static so it reaches the fragment only through the field that detach clears, not
     * through a hidden reference to the outer instance.
     */
    private static class ResultTask extends AsyncTask<byte[], Void, byte[]> {
        ResultFragment fragment;
        int flag;
        int trycnt;
        int timeout;
        ResultTask(ResultFragment fragment, int flag, int timeout, int trycnt) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(fragment);
                com.drataza.core.MiddleWare middleWare = com.drataza.core.MiddleWare.GetInstance();
                middleWare.isOnline(fragment.getActivity());
            } catch (Exception ex) {
            }
        }

        void detach() {
            fragment = null;
        }

        void attach(ResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                com.drataza.core.MiddleWare middleWare = com.drataza.core.MiddleWare.GetInstance();
                // Reuses an existing dialog if one is already set; otherwise it builds a new one
                // owned by the fragment.
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                // The dialog is shown only after PROGRESS_DELAY, and only if progress is still
                // set. If UpdateDisplay has already dismissed it and cleared the field, no dialog
                // appears for fast replies.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (fragment.progress != null) fragment.progress.show();
                        } catch (Exception ex) {
                        }
                    }
                }, middleWare.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception ex) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Runs off the main thread. It hands the fragment, the report kind in a one-element
            // array, the timeout, the request bytes and the retry count to
            // MiddleWare.communication, and returns whatever bytes that call gives back.
            return MiddleWare.communication(null, null, fragment,new int[]{flag}, null, null,timeout, params[0], trycnt);

        }

        @Override
        protected void onPostExecute(byte[] result) {
            try {
                // Only a null reply or one shorter than four bytes is passed to UpdateDisplay here
                // as the failure path. Longer byte results are not handled in this method.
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
     * flag 0 is the failure path, with raw bytes or null. flag 1 carries netdata, whose data
     * decides between showing a report and showing a message. reportType is the report kind (0 to
     * 3), passed through to setReport. The progress dialog is always dismissed first.
     */
    public void UpdateDisplay(int flag, int reportType, byte[] bytes, BetNetData netdata) {
        try {
            com.drataza.core.MiddleWare middleWare = com.drataza.core.MiddleWare.GetInstance();
            String strMsg = "";
            try {
                // The dialog is dismissed and cleared before any message, which also stops a
                // pending delayed show from displaying it.
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception ex) {
            }
            KeyboardUtil.hideKeyboard(getActivity());
            if (flag == 0) {
                if (bytes != null) {
                    // A short reply of up to three bytes is turned into text by getMessage, while
                    // a longer one shows the fixed "Conversion Issue" text.
                    if (bytes.length > 3)
                        middleWare.showMessage(getActivity(), "Conversion Issue", getString(R.string.ok), 0, 1);
                    else
                        middleWare.showMessage(getActivity(), middleWare.getMessage(getActivity(), bytes), getString(R.string.ok), 0, 1);
                } else {
                    middleWare.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);

                }
            } else if (flag == 1) {
                // netdata must be non-null on this path; a null value throws, and the catch below
                // swallows it.
                strMsg = netdata.getDATA();
                if (strMsg != null) {
                    String strstatusMsg = "";
                    if (strMsg.length() > 3) {
                        // Data starting with "0~" is a report. For example, "0~A~1|B~2" passes
                        // "A~1|B~2" to setReport, which draws two rows.
                        if (strMsg.charAt(0) == '0' && strMsg.charAt(1) == '~') {
                            strstatusMsg = strMsg.substring(2);
                            if (reportType == 0 || reportType == 1 || reportType == 2 || reportType == 3) {
                                setReport(strstatusMsg, reportType);
                            }
                        } else {
                            // Any other data is read as a code, then '~', then text, and the text
                            // is shown. For example, "1~Bad date" shows "Bad date".
                            String message[] = strMsg.split("[~]");
                            middleWare.showMessage(getActivity(), message[1], getString(R.string.ok), 0, 0);
                        }
                    } else {
                        // Data of three characters or fewer cannot hold a report, so the empty_msg
                        // text is shown.
                        middleWare.showMessage(getActivity(), getString(R.string.empty_msg), getString(R.string.ok), 0, 0);
                    }

                } else {
                    middleWare.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void setToolBars(int flag) {
        try {
            String lstr_cont = "";
            // Kind 11 hides the report area and shows the account dashboard with the normal
            // footer, titled with the app name.
            if (flag == 11) {
                mresult_layout.setVisibility(View.GONE);
                mlay_dash_myaccount.setVisibility(View.VISIBLE);
                mpartner_footer.setVisibility(View.GONE);
                mnormal_footer.setVisibility(View.VISIBLE);
                if (getActivity() instanceof com.drataza.kcsapp.MainActivity) {
                    String title = getResources().getString(R.string.app_name);
                    ((MainActivity) getActivity()).setToolBar(new String[]{title}, 1, flag);
                }
            } else {
                mresult_layout.setVisibility(View.VISIBLE);
                mlay_dash_myaccount.setVisibility(View.GONE);
                mpartner_footer.setVisibility(View.GONE);
                mnormal_footer.setVisibility(View.VISIBLE);
                // Kinds 0 to 3 each get their own title. Any other value leaves the title empty,
                // and -1 is passed as the toolbar flag.
                if (flag == 0) {
                    lstr_cont = getString(R.string.reports);
                } else if (flag == 1) {
                    lstr_cont = getString(R.string.results);
                } else if (flag == 2) {
                    lstr_cont = getString(R.string.pareports);
                } else if (flag == 3) {
                    lstr_cont = getString(R.string.my_invitesreport);
                }
                if (getActivity() instanceof com.drataza.kcsapp.MainActivity) {
                    ((MainActivity) getActivity()).setToolBar(new String[]{lstr_cont}, 1, -1);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Clears the task's reference to this fragment, so a task still running no longer
            // holds it.
            if (task != null) {
                task.detach();
                task = null;
            }
            // The banner timer is started again when onCreateView makes the view again.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception ex) {
        }
        try {
            // Must run before resetFragment, which sets fragement_view to null.
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception ex) {
        }

    }

    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                // Clears the background drawable's callback on each view, then recurses into its
                // children and removes them.
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                // AdapterView is skipped because it does not support removeAllViews and would
                // throw.
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception ex) {
            }
        }
    }

    private void resetFragment() {
        try {
            // Dismisses any open dialog, then nulls the task and view references so nothing holds
            // the destroyed views. The fields are set again by the next onCreateView.
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            fragement_view = null;
            medt_aid = null;
            mMonth_from = null;
            mYear_from = null;
            mDay_from = null;
            mMonth_to = null;
            mYear_to = null;
            mDay_to = null;
            conatainer_rpt = null;
            mlinear_report = null;
        } catch (Exception ex) {
        }
    }

    public void btn_anim(View view) {
        try {
            KCSApplication.activityTime= System.currentTimeMillis();
            // Grows the view from zero to full size around its center over 300 ms. The overshoot
            // interpolator makes it swell slightly past full size before settling.
            ScaleAnimation mscl = new ScaleAnimation(
                    0, 1.00f, 0, 1.00f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            mscl.setDuration(300);
            mscl.setInterpolator(new OvershootInterpolator());
            view.startAnimation(mscl);
        } catch (Exception ex) {
        }
    }

    /**
     * Forwards the code to MainActivity.showGame; it does nothing when the host is some other
     * activity.
     */
    private void setEvent(String cl_game) {
        try {
            if(getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).showGame(cl_game);
            }
        } catch (Exception ex) {

        }
    }
    private int getImageCount() {
        int images_cnt=0;
        try {
            // Counts files named banner_ ending in .jpg or .jpeg. It returns 0 when the directory
            // is missing, or when SDCARD_PATH is null and new File throws.
            File directory = new File(SDCARD_PATH);
            if (directory.exists()) {
                File[] files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return ((file.getPath().endsWith(".jpg") || file.getPath().endsWith(".jpeg")) && file.getName().startsWith("banner_"));
                    }
                });
                return files.length;
            }
        } catch (Exception ex) {
        }
        return images_cnt;
    }

    /**
     * Builds one page per banner index, showing the matching banner_ image or the logo when none
     * is found.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private Context ctx;
        private LayoutInflater layoutInflater;
        private int images_cnt;

        public ViewPagerAdapter(Context ctx, int images_cnt) {
            this.ctx = ctx;
            this.images_cnt = images_cnt;
        }

        @Override
        public int getCount() {
            return images_cnt;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast assumes the banner_item root is a LinearLayout; destroyItem relies on the
            // same assumption.
            return (view == ((LinearLayout) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated, filled and added to the container itself, and the same view
            // is returned as the page key that isViewFromObject compares against.
            layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.banner_item, container, false);
            try {
                ImageView imageView = (ImageView) view.findViewById(R.id.banner_img);
                Bitmap bitmap=getImage(position);
                if(bitmap!=null){
                    imageView.setImageBitmap(bitmap);
                }
                else{
                    // Falls back to the app logo when no matching file exists or the image cannot
                    // be decoded.
                    imageView.setImageResource(R.mipmap.mlotto_nlogo);
                }
                container.addView(view);
                return view;

            } catch (Exception ex) {
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        // Loads the banner image whose name ends with "_<position + 1>"
        private Bitmap getImage(int position){
            try{
                File directory = ResultFragment.this.getActivity().getDir("GIV", Context.MODE_PRIVATE);
                        // Page 0 matches names ending in "_1.jpg" or "_1.jpeg". "banner_11.jpg"
                        // does not match, because its ending is "_11.jpg". If several files match,
                        // the first one listed is decoded.
                        final String strEnd="_"+String.valueOf(position+1);
                        if (directory.exists()) {
                            File[] files = directory.listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    return ((file.getPath().endsWith(strEnd+".jpg") || file.getPath().endsWith(strEnd+".jpeg")) && file.getName().startsWith("banner_"));
                                }
                            });
                            if(files.length>0){
                                File file=files[0];
                               return  BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                        }
            }catch (Exception ex){
            }
            return  null;
        }
    }

    /**
     * Returns true when the first date is on or after the second. It compares year, then month,
     * then day, so equal dates count as valid. The months are compared as given, in zero-based
     * form.
     */
    private boolean ValiadteDate(int yearf, int monthf, int dayf, int year,
                                 int month, int day) {
        boolean returnvalue = false;

        if (yearf > year)
            returnvalue = true;
        else if (yearf == year) {
            if (monthf > month)
                returnvalue = true;
            else if (monthf == month) {
                if (dayf >= day)
                    returnvalue = true;
            }
        }
        return returnvalue;
    }
}
