/*
 * Shows an agent float screen whose mode comes from the "flag" argument (0 to 4), and sends host
 * requests for float lookups and float operations. onCreateView sets which inputs are visible for
 * the mode and starts a float fetch. The OK button, the Get button and the keyboard Done actions
 * go through callReport or callAgentFloat, which check the input, build a request string delimited
 * by spaces and '~', and run a ReportTask. The task shows a delayed progress dialog, passes the
 * request to MiddleWare.communication and reports short or null results back through
 * UpdateDisplay, which fills the float text, shows a message or draws a report table.
 * onDestroyView detaches the running task before tearing down the views, so late callbacks no
 * longer reach this fragment.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class PAReportFragment extends Fragment {
    /**
     * Root view, kept so onDestroyView can walk it and unbind its drawables.
     */
    private View fragement_view;
    private EditText medt_aid,medt_amnt;
    /**
     * Float display: the currency symbol plus the payload of the last float reply. Mode 1 parses
     * its whole-number part as the upper limit for a transfer.
     */
    TextView mtxt_vflaot;
    private LinearLayout mlinear_report,conatainer_rpt;
    RadioButton mrd1,mrd2;
    /**
     * Most recently started request. Starting a new one does not cancel the earlier ones, and only
     * this one is detached in onDestroyView.
     */
    ReportTask task;
    /**
     * Shared with ReportTask: created in onPreExecute, shown after a delay, then dismissed and
     * nulled in UpdateDisplay or resetFragment.
     */
    ProgressDialog progress;
    /**
     * Screen mode from the "flag" argument. It stays 0 if the arguments are missing, because the
     * exception is thrown before the assignment.
     */
    private int lIntRpt;
    /**
     * If reading the arguments throws, none of the listeners or visibility below are set up, but
     * setToolBars and the return still run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pareport,
                container, false);
        try {
            lIntRpt=getArguments().getInt("flag");

            medt_aid = (EditText)v.findViewById(R.id.edt_aid);
            medt_aid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires on a hardware Enter key or the IME Done action. Returning false lets
                    // the default editor handling continue. In the aid field only mode 2 submits;
                    // mode 2 shows no amount field.
                    if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE))) {
                        if(lIntRpt==2)
                        callReport();
                    }
                    return false;
                }
            });
            medt_amnt = (EditText)v.findViewById(R.id.edt_afloat);
            medt_amnt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The amount field submits in every mode; callReport decides what is sent.
                    if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE))) {
                        callReport();
                    }
                    return false;
                }
            });
            LinearLayout goback = (LinearLayout) v.findViewById(R.id.back_arrow);
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when the host is MainActivity; any other host ignores the tap.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).onBackPressed();
                    }

                }
            });
            LinearLayout nav = (LinearLayout) v.findViewById(R.id.btn_menu);
            nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).nav_click();
                    }

                }
            });
            mtxt_vflaot=(TextView)v.findViewById(R.id.txt_vflaot);
            mlinear_report = (LinearLayout)v.findViewById(R.id.linear_report);

            conatainer_rpt = (LinearLayout) v.findViewById(R.id.conatainer_rpt);
            // Hidden until setReport fills it with a report.
            conatainer_rpt.setVisibility(View.GONE);
            Button mbtn_ok = (Button)v.findViewById(R.id.btn_ok);
            mbtn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callReport();
                }
            });
            final RadioGroup mRg=(RadioGroup)v.findViewById(R.id.radioGroup);
             Button mbtn_get=(Button)v.findViewById(R.id.btn_get);
            mrd1=(RadioButton)v.findViewById(R.id.radioButton);
            mrd2=(RadioButton)v.findViewById(R.id.radioButton2);
            mbtn_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Get button is made visible here only in mode 3, where it looks up the
                    // float of the agent id that was typed in.
                    callAgentFloat();
                }
            });

            // Mode 0 shows only the float. Mode 1 shows aid and amount, mode 2 aid only, mode 3
            // aid, amount, the radio choice and Get, and mode 4 amount only. Other values keep the
            // layout defaults.
            if(lIntRpt==0){
                medt_aid.setVisibility(View.GONE);
                medt_amnt.setVisibility(View.GONE);
                mbtn_ok.setVisibility(View.GONE);
            }else  if(lIntRpt==1){
                medt_aid.setVisibility(View.VISIBLE);
                medt_amnt.setVisibility(View.VISIBLE);
            }else  if(lIntRpt==2){
                medt_aid.setVisibility(View.VISIBLE);
                medt_amnt.setVisibility(View.GONE);
            }else if(lIntRpt==3){

                medt_aid.setVisibility(View.VISIBLE);
                medt_amnt.setVisibility(View.VISIBLE);
                mRg.setVisibility(View.VISIBLE);
                mbtn_get.setVisibility(View.VISIBLE);
                mtxt_vflaot.setText("");
            }else if(lIntRpt==4){
                medt_aid.setVisibility(View.GONE);
                medt_amnt.setVisibility(View.VISIBLE);
            }
            fragement_view = v;
            // Stores the current time in the shared application timestamp; each request method
            // does the same.
            KCSApplication.activityTime=System.currentTimeMillis();
            // Starting fetch: mode 4 uses callfloatT (flag 6), mode 3 fetches nothing until Get is
            // pressed, and every other mode uses callfloat (flag 0). Replies to both flags fill
            // the float text.
            if(lIntRpt==3||lIntRpt==4)
            {
                if(lIntRpt==4)
                    callfloatT();
            }else
                callfloat();

        } catch (Exception e1) {

        }
        // Runs even when setup threw, so the title follows whatever mode was read, 0 by default.
        setToolBars(lIntRpt);
        return v;
    }
    /**
     * Looks up the float of the typed agent id. The id must be exactly 3 or 6 characters: "AB1" is
     * sent, "AB12" shows val_aid. The task uses flag 5, whose reply replaces the float text.
     */
    private void callAgentFloat() {
        try {
            String aid_pattern = medt_aid.getText().toString();
            if (aid_pattern.length() != 3 && aid_pattern.length() != 6) {
                MiddleWare.GetInstance().showMessage(getActivity(), getString(R.string.val_aid), getString(R.string.ok), 0, 0);
            } else {

                // Here the agent id goes into getTXNHeader, not after a '~' as in the other
                // requests.
                String strRequest = "620 " + MiddleWare.GetInstance().getTXNHeader(
                        aid_pattern
                );
                task = new ReportTask(this, 5,
                        MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                // On HONEYCOMB and later the task runs on the thread-pool executor instead of the
                // serial default. Older versions use execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
                } else {
                    task.execute(strRequest.getBytes());
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Fetches the terminal's own float with request code 620, tagged flag 0.
     */
    private void callfloat() {
        try{
            KCSApplication.activityTime=System.currentTimeMillis();
        String strRequest = "620 " + MiddleWare.GetInstance().getTXNHeader();
        task = new ReportTask(this, 0,
                MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
        } else {
            task.execute(strRequest.getBytes());
        }
        }catch (Exception e){

        }
    }
    /**
     * The same 620 request as callfloat, but tagged flag 6; mode 4 uses it.
     */
    private void callfloatT() {
        try{
            KCSApplication.activityTime=System.currentTimeMillis();
        String strRequest = "620 " + MiddleWare.GetInstance().getTXNHeader();
        task = new ReportTask(this, 6,
                MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
        } else {
            task.execute(strRequest.getBytes());
        }
        }catch (Exception e){

        }
    }
    /**
     * Checks the inputs for the current mode and sends the matching request. A failed check shows
     * a message and sends nothing. A non-numeric amount or float text makes parseInt throw, and
     * the outer catch ends the call with no message.
     */
    private void callReport() {
        try{
            KCSApplication.activityTime=System.currentTimeMillis();
        MiddleWare ware=MiddleWare.GetInstance();
        String strRequest;
        if(lIntRpt==1){
            String aid=medt_aid.getText().toString();
            // whole-number part of the displayed float, without currency symbol
            String flat=mtxt_vflaot.getText().toString().replace(getString(R.string.currency_symbol),"");
            // Example: a float text of the symbol plus "1250.75" becomes "1250", so an amount of
            // "1300" fails the check below with val_amnt1, while "1250" passes.
            int tmpp=flat.indexOf('.');
            if (tmpp != -1) {
                flat = flat.substring(0,tmpp);
            }
            flat=flat.trim();
            String amount=medt_amnt.getText().toString();
            // Mode 1 needs at least 3 characters of agent id; modes 2 and 3 accept 1.
            if (aid.length() < 3) {
                ware.showMessage(getActivity(), getString(R.string.val_aid), getString(R.string.ok), 0, 0);
            } else  if (amount.equals("")) {
                ware.showMessage(getActivity(), getString(R.string.val_amnt), getString(R.string.ok), 0, 0);
            } else if(Integer.parseInt(amount)> Integer.parseInt(flat))  {
                ware.showMessage(getActivity(), getString(R.string.val_amnt1), getString(R.string.ok), 0, 0);
            } else  {
                // Transfer request: code 1401, the header, then aid and amount joined by '~'.
                strRequest = "1401 " + ware.getTXNHeader()
                        + "~"+aid
                        +"~"+amount;
                task = new ReportTask(this, lIntRpt,
                        MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
                } else {
                    task.execute(strRequest.getBytes());
                }
            }
        }else if(lIntRpt==3){

            String aid=medt_aid.getText().toString();
            if (aid.length() < 1) {
                ware.showMessage(getActivity(), getString(R.string.val_aid), getString(R.string.ok), 0, 0);
                return;
            }
            String amount=medt_amnt.getText().toString();
            if (amount.equals("")) {
                ware.showMessage(getActivity(), getString(R.string.val_amnt), getString(R.string.ok), 0, 0);
                return;
            }
            // Sign for mode 3: the first radio sends the amount as typed, the second adds a '-',
            // so "500" becomes "-500". If the second is checked it wins. With neither checked,
            // io_val is shown and nothing is sent.
            boolean is_pdeploy =mrd1.isChecked();
            if(mrd2.isChecked()){
                is_pdeploy =true;
                amount="-"+amount;
            }

            if (!is_pdeploy) {
                ware.showMessage(getActivity(), getString(R.string.io_val), getString(R.string.ok), 0, 0);
                return;
            }
            // Code 1404 adds the terminal's unique id after the aid and the signed amount.
            strRequest = "1404 " +ware.getTXNHeader() +"~"+aid+"~"+amount
                    +"~"+ware.getUniqueId(ware.TERMINAL_ID);
            task = new ReportTask(this, lIntRpt,
                    MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
            } else {
                task.execute(strRequest.getBytes());
            }
        }else if(lIntRpt==4){
            String amount=medt_amnt.getText().toString();
            if (amount.equals("")) {
                ware.showMessage(getActivity(), getString(R.string.val_amnt), getString(R.string.ok), 0, 0);
                return;
            }
            // Mode 4 sends only the amount and the terminal id, under code 1600, with no agent id.
            strRequest = "1600 " +ware.getTXNHeader() +"~"+ amount
                    +"~"+ware.getUniqueId(ware.TERMINAL_ID);
            task = new ReportTask(this, lIntRpt,
                    MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
            } else {
                task.execute(strRequest.getBytes());
            }
        }else{
            // Mode 2 and any mode not handled above end here, sending code 1402 with the aid.
            String aid=medt_aid.getText().toString();
            if (aid.length() < 1) {
                ware.showMessage(getActivity(), getString(R.string.val_aid), getString(R.string.ok), 0, 0);
            } else  {
                strRequest = "1402" + " " + ware.getTXNHeader()
                        + "~"+aid;
                task = new ReportTask(this, lIntRpt,
                        MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strRequest.getBytes());
                } else {
                    task.execute(strRequest.getBytes());
                }
            }
        }

        }catch (Exception e){

        }
    }

    /**
     * Title by mode: 0 pafloat, 2 vfloat, 3 io, 4 withdraw, any other (including 1) efloat.
     */
    private void setToolBars(int lIntRpt) {
        try{
            String title=lIntRpt==0?getString(R.string.pafloat):lIntRpt==2?getString(R.string.vfloat):lIntRpt==3?getString(R.string.io):lIntRpt==4?getString(R.string.withdraw):getString(R.string.efloat);
        if(getActivity()instanceof  MainActivity){
            ((MainActivity)getActivity()).setToolBar(new String[]{title},1,-1);
        }
        }catch (Exception e){

        }
    }
    // Rows are separated by '|', columns by '~'; '#' marks a header cell, '+' splits off a bold part.
    private  void setReport(String report,final int type){
        try{
        // Removes old rows first, so a new report replaces the previous one. Example:
        // "#Sales|Cash~120|Net+5~#40" gives a centered header "Sales", a row "Cash" / "120", and a
        // row "Net" with a bold "5" beside a bold "40" on rpt_bg.
        conatainer_rpt.setVisibility(View.VISIBLE);
        mlinear_report.removeAllViews();
        String[] array1=report.split("[|]");
        for(String rep:array1) {
            // Pieces of 3 characters or fewer are skipped, such as a trailing empty piece after a
            // final '|'.
            if (rep.length() > 3) {
                final String[] row=rep.split("[~]");
                // Each row has its own try, so a row that fails to build is dropped and the rest
                // are still drawn.
                try {
                    if (row.length >= 2) {
                        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                        // Type 0 uses report_item and any other type uses result_item; only type 0
                        // is passed in this class.
                        View rowView; if(type==0){
                            rowView= inflater.inflate(R.layout.report_item, conatainer_rpt, false);
                        }else{
                            rowView= inflater.inflate(R.layout.result_item, conatainer_rpt, false);
                        }

                        TextView txt1=(TextView)rowView.findViewById(R.id.txt1);
                        TextView txt2=(TextView)rowView.findViewById(R.id.txt2);
                        // A cell starting with '#' has every '#' removed and is drawn bold black
                        // on rpt_bg. Otherwise the text after the first '+' is drawn bold through
                        // Html and the text before it plain.
                        if(row[0].startsWith("#")){
                            txt1.setText(row[0].replace("#",""));
                            txt1.setTypeface(txt1.getTypeface(), Typeface.BOLD);
                            txt1.setTextColor(Color.parseColor("#000000"));
                            txt1.setBackgroundResource(R.color.rpt_bg);
                        }else
                        {

                            String tmp1=row[0];
                            int tmpp=tmp1.indexOf('+');
                            if (tmpp != -1) {
                                String tmp=tmp1.substring(0,tmpp);
                                String tmp2=tmp1.substring(tmpp+1);
                                txt1.setText(Html.fromHtml(tmp + " <b>" +tmp2+ "</b>"));
                            }
                            else
                                txt1.setText(row[0]);

                        }
                        if(row[1].startsWith("#")){
                            txt2.setText(row[1].replace("#",""));
                            txt2.setTypeface(txt1.getTypeface(), Typeface.BOLD);
                            txt2.setTextColor(Color.parseColor("#000000"));
                            txt2.setBackgroundResource(R.color.rpt_bg);
                        }else
                        {
                            String tmp4=row[1];
                            int tmpp1=tmp4.indexOf('+');
                            if (tmpp1 != -1) {
                                String tmp3=tmp4.substring(0,tmpp1);
                                String tmp5=tmp4.substring(tmpp1+1);
                                txt2.setText(Html.fromHtml(tmp3 + " <b>" +tmp5+ "</b>"));
                            }else
                            txt2.setText(row[1]);
                        }
                        mlinear_report.addView(rowView);
                    }else{
                        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                        View rowView= inflater.inflate(R.layout.report_itemh, conatainer_rpt, false);
                        TextView txt1=(TextView)rowView.findViewById(R.id.txt1);
                        if(row[0].startsWith("#")){
                            txt1.setText(row[0].replace("#",""));
                            txt1.setTypeface(txt1.getTypeface(), Typeface.BOLD);
                            txt1.setGravity(Gravity.CENTER);
                            txt1.setTextColor(Color.parseColor("#ffffff"));
                            txt1.setBackgroundResource(R.color.rpt_bg);
                        }else
                            txt1.setText(row[0]);
                        mlinear_report.addView(rowView);
                    }
                } catch (Exception e) {

                }

            }
        }}catch (Exception e){

        }
    }
    /**
     * Updates the views from a request result, so it must run on the main thread. Result type 0
     * reads the raw bytes in buff; type 1 reads the reply text from data.
     */
    public void UpdateDisplay(int result_type, int flag, byte[] buff, BetNetData data) {
        try{
            MiddleWare ware=MiddleWare.GetInstance();
            try{
                // Nulling the dialog here also stops the delayed show posted in onPreExecute if
                // the reply comes first.
                if(progress!=null){
                    progress.dismiss();
                    progress=null;
                }
            }catch (Exception e){

            }
            KeyboardUtil.hideKeyboard(getActivity());
            if(result_type==0){
                // Results of up to 3 bytes are turned into text by getMessage, longer ones show
                // "Conversion Issue", and null shows the empty resource with different dialog
                // flags.
                if (buff != null) {
                    if(buff.length>3)
                        ware.showMessage(getActivity(), "Conversion Issue", getString(R.string.ok), 0, 1);
                    else
                        ware.showMessage(getActivity(), ware.getMessage(getActivity(), buff), getString(R.string.ok), 0, 1);
                } else {
                    ware.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }else if(result_type==1){
                String host_response=data.getDATA();
                if (host_response != null) {
                    if (host_response.length() > 2) {
                        // a "0~" prefix marks a successful host response
                        if(host_response.charAt(0)=='0'&&host_response.charAt(1)=='~') {
                            String message=host_response.substring(2);
                            // Flags 0, 5 and 6 are float lookups: the currency symbol plus the
                            // payload replaces the float text.
                            if(flag==0||flag==5||flag==6) {
                                String amt=getString(R.string.currency_symbol)+message;
                                mtxt_vflaot.setText(amt);
                            }else
                            if(flag==1||flag==3) {
                                ware.showMessage(getActivity(), message, getString(R.string.ok), 0, 0);
                                medt_aid.setText("");
                                medt_amnt.setText("");
                                mtxt_vflaot.setText("");
                                // Mode 1 checks the next transfer against its own float, fetched again
                                if(flag==1)
                                    callfloat();
                            }else
                            if(flag==2) {
                                // Flag 2 draws the payload as a report table and clears both
                                // inputs.
                                setReport(message,0);
                                medt_aid.setText("");
                                medt_amnt.setText("");
                            }else if(flag==4){
                                medt_amnt.setText("");
                                ware.showMessage(getActivity(),message, getString(R.string.ok), 0, 0);

                            }
                        }else{
                            // Any other reply is split on '~' and its second field shown, so
                            // "9~Declined" shows "Declined". A reply with no '~' makes err[1]
                            // throw, and nothing is shown.
                            String err[]=host_response.split("[~]");
                            ware.showMessage(getActivity(),err[1], getString(R.string.ok), 0, 0);
                        }

                    }else {
                        // Replies of 2 characters or fewer get the empty_msg notice.
                        ware.showMessage(getActivity(), getString(R.string.empty_msg), getString(R.string.ok), 0, 0);
                    }
                } else {
                    ware.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Detaches the task first, so its later callbacks find a null fragment; the task catches that.
     */
    @Override
    public void onDestroyView() {
        try{
            if(task!=null){
              task.detach();
              task=null;
            }
        }catch (Exception e){

        }
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }
    }
    /**
     * Walks the tree depth-first, clearing background drawable callbacks and then removing the
     * children. AdapterView is skipped because its removeAllViews is unsupported.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }

                if (view instanceof ViewGroup
                        && !(view instanceof AdapterView)) {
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
     * Drops the view references so the fragment does not hold the destroyed tree, and dismisses a
     * dialog that is still open.
     */
    private void resetFragment() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null ;
            fragement_view=null;
            medt_amnt=null;
            medt_aid=null;
            conatainer_rpt=null;
            mlinear_report=null;
            mrd2=null;
            mrd1=null;
        } catch (Exception e) {
        }

    }

    /**
     * Static, so it reaches the fragment only through the field that detach clears, not through a
     * hidden outer reference.
     */
    private static class ReportTask extends AsyncTask<byte[], Void, byte[]> {
        /**
         * The flag selects how UpdateDisplay treats the reply; timeout and trycnt go to
         * MiddleWare.communication.
         */
        int flag, trycnt, timeout;

        PAReportFragment fragment;

        ReportTask(PAReportFragment fragment, int flag, int timeout, int trycnt) {
            try{
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(fragment);
                // Runs the MiddleWare connectivity check with the fragment's activity when the
                // task is created.
                MiddleWare.GetInstance().isOnline(fragment.getActivity());

            }catch (Exception e){

            }
        }

        void detach() {
            fragment = null;
        }

        void attach(PAReportFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Reuses an existing dialog. The dialog is shown only after PROGRESS_DELAY, and the null
         * check in the runnable means a reply that dismisses it first keeps it from appearing.
         */
        @Override
        protected void onPreExecute() {
            try{
                MiddleWare ware=MiddleWare.GetInstance();
                if (fragment.progress == null) {
                    fragment.progress =new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (fragment.progress!= null) {
                                fragment.progress.show();
                            }
                        }catch (Exception e){

                        }
                    }
                },ware.PROGRESS_DELAY);
                super.onPreExecute();
            }catch (Exception e){

            }
        }

        /**
         * Runs off the main thread. It passes the fragment, the flag in a one-element array, the
         * timeout, the request bytes and the try count to MiddleWare.communication.
         */
        @Override
        protected byte[] doInBackground(byte[]... params) {
            return MiddleWare.communication(null, null, fragment, new int[] { flag },
                    null, null, timeout, params[0],
                    trycnt);
        }

        /**
         * Null results and results under 4 bytes go to UpdateDisplay as result type 0; results of
         * 4 or more bytes are not passed on here.
         */
        @Override
        protected void onPostExecute(byte[] result) {
            try{
                if (result != null) {
                    if (result.length < 4) {
                        fragment.UpdateDisplay(0, flag,
                                result, null);
                    }
                } else {
                    fragment.UpdateDisplay(0, flag,
                            null, null);
                }
            }catch (Exception e){

            }
        }
    }
}
