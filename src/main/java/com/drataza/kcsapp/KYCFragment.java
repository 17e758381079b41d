/*
 * Screen for a two-step KYC request sent through MiddleWare. While the code field is not visible,
 * OK (or Done/Enter in the field) sends a request with code 110 built from the transaction header.
 * When the reply starts with "0~", its message is shown and the field is revealed, so the next
 * submit sends code 111 with the header and the six-character code. Requests run in KYCTask, a
 * static AsyncTask that reaches the fragment through attach and detach, and results come back
 * through UpdateDisplay with a state and the step flag (0 first, 1 second). A successful second
 * step ends in a dialog that moves on to withdrawing money or goes back, by the "flag" argument.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class KYCFragment extends Fragment{
    /**
     * Latest request task; replaced on each send and detached in onDestroyView so it stops holding
     * this fragment.
     */
    KYCTask task;
    View fragement_view;
    EditText m_edtotp;
    /**
     * Wait dialog shared with KYCTask: the task creates and shows it, while UpdateDisplay and
     * resetFragment dismiss and clear it.
     */
    ProgressDialog progress;
    Button btn_get;
    /**
     * Value of the "flag" argument; 55 makes a successful second step continue to withdraw money,
     * any other value, including the -1 default, goes back instead.
     */
    int lIntScreen = -1;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kyc, container, false);
        try {

            // A fragment created without arguments throws here, and the catch skips all the
            // listener setup below.
            lIntScreen = getArguments().getInt("flag");
            LinearLayout back = (LinearLayout) rootView.findViewById(R.id.back_arrow);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                }
            });
            LinearLayout btn_menu = (LinearLayout) rootView.findViewById(R.id.btn_menu);
            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).nav_click();
                    }
                }
            });

            btn_get = (Button)rootView.findViewById(R.id.btn_ok);
            btn_get.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOK();
                }
            });
            m_edtotp = (EditText)rootView.findViewById(R.id.editText1);
            m_edtotp.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Either a hardware Enter key event or the keyboard's Done action submits;
                    // returning false leaves the event to the default handling as well.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        onOK();
                    }
                    return false;

                }
            });
            setToolBars();
            fragement_view = rootView;
            // Opening the screen counts as user activity in the shared timestamp.
            KCSApplication.activityTime = System.currentTimeMillis();
        }catch (Exception ex){

        }
        return rootView;
    }
    private void setToolBars(){
        try {
            String lStrTitle = getString(R.string.kyc);
            // setToolBar takes an array of subtitles; this screen passes a single entry, its own
            // title.
            String[] lStrSubTitle = new String[1];
            lStrSubTitle[0] = lStrTitle;
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).setToolBar(lStrSubTitle,1,-1);
            }
        }catch (Exception ex){

        }
    }
    /**
     * Modal dialog for the message of a successful second step; it can only be closed with OK,
     * which clears the code field and then leaves this screen by lIntScreen.
     */
    private void showMessageMony(String pStrMessage){
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(pStrMessage)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                m_edtotp.setText("");
                                // 55: opened from the withdraw-money screen
                                if (lIntScreen == 55) {
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity)getActivity()).callWithdrawmoney();
                                    }
                                }else{
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity)getActivity()).onBackPressed();
                                    }
                                }
                            }catch (Exception ex){

                            }

                        }
                    });
            final AlertDialog alert = builder.create();

            alert.setTitle(getString(R.string.app_name));
            alert.setIcon(R.mipmap.ic_launcher);
            alert.show();
        }catch (Exception ex){
        }
    }
    private void showOTP(){
        try {

            // Switches the screen to its second step: OK label, visible empty code field with
            // focus; from now on onOK sees the field visible and calls updateKYC.
            btn_get.setText(getString(R.string.ok));
            m_edtotp.setVisibility(View.VISIBLE);
            m_edtotp.setText("");
            m_edtotp.requestFocus();


        }catch (Exception ex){

        }

    }
    private void onOK(){
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            // The field's visibility is the only record of which step comes next.
            if (m_edtotp.getVisibility() == View.VISIBLE) {
                updateKYC();
            }else{
                getKYC();
            }
        }catch (Exception ex){

        }
    }
    private void updateKYC(){
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare lObjMiddleWare = MiddleWare.GetInstance();
            String lStrotp = m_edtotp.getText().toString();
            // Exactly six characters are required and any characters count; for example "12345" or
            // "1234567" shows the validation message and sends nothing.
            if (lStrotp.length() != 6){
                lObjMiddleWare.showMessage(this,getString(R.string.val_txtpotp),getString(R.string.ok),1,1);
                return;
            }
            // Request text is code 111, a space, the transaction header, then the code between
            // tildes; header H with code 123456 gives "111 H~123456~".
            String pStrText = "111 " + lObjMiddleWare.getTXNHeader() + "~" + lStrotp + "~";
            // Step flag 1 tells UpdateDisplay to finish with showMessageMony instead of showOTP.
            task = new KYCTask(this,1,MiddleWare.REV_TIMEOUT,MiddleWare.TRY_CNT);
            // From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
            // executor lets this request run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pStrText.getBytes());
            } else {
                task.execute(pStrText.getBytes());
            }
        }catch (Exception ex){
        }
    }
    private void getKYC(){
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare lObjMiddleWare = MiddleWare.GetInstance();
            // First request is code 110, a space and the header, with no code field; step flag 0.
            String pStrText = "110 " + lObjMiddleWare.getTXNHeader();
            task = new KYCTask(this,0,MiddleWare.REV_TIMEOUT,MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pStrText.getBytes());
            } else {
                task.execute(pStrText.getBytes());
            }
        }catch (Exception ex){
        }
    }
    /**
     * Shows the outcome of a request after hiding the keyboard and dismissing the wait dialog.
     * pIntState 0 handles raw bytes or null from onPostExecute; pIntState 1 reads the reply text
     * from dataobj. pIntStrate is the step flag: on success 0 reveals the code field and 1 opens
     * the closing dialog.
     */
    public void UpdateDisplay(int pIntState,int pIntStrate,byte [] data,BetNetData dataobj){
        try {
            MiddleWare lObjMiddleWare = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(getActivity());
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            }catch (Exception ex){

            }
            if (pIntState == 0){
                if (data != null){

                    // Raw replies over three bytes get a fixed text; shorter ones are turned into
                    // a message by MiddleWare.getMessage.
                    if (data.length > 3){
                        lObjMiddleWare.showMessage(getActivity(),"Conversion Issue",getString(R.string.ok),0,1);
                    }else{
                        String lStrResult = lObjMiddleWare.getMessage(getActivity(),data);
                        lObjMiddleWare.showMessage(getActivity(),lStrResult,getString(R.string.ok),0,1);
                    }
                } else {
                    lObjMiddleWare.showMessage(getActivity(),getString(R.string.empty),getString(R.string.ok),1,1);

                }

            }else if (pIntState == 1){
                String lStrResult = dataobj.getDATA();
                if (lStrResult != null){
                    // Replies of four or more characters are parsed; one starting "0~" is success
                    // and the text after those two characters is the message, so "0~Sent" shows
                    // "Sent".
                    if (lStrResult.length() > 3) {
                        if (lStrResult.charAt(0) == '0' && lStrResult.charAt(1) == '~') {
                            String lStrMessage = lStrResult.substring(2);

                            if (pIntStrate == 0) {
                                lObjMiddleWare.showMessage(getActivity(), lStrMessage, getString(R.string.ok), 1, 1);
                                showOTP();
                            }else {
                                showMessageMony(lStrMessage);
                            }
                        } else {
                            // Any other reply is split on tildes and its second field is shown, so
                            // "9~Invalid code~" shows "Invalid code".
                            String[] lStrReturn = lStrResult.split("[~]");
                            lObjMiddleWare.showMessage(getActivity(), lStrReturn[1], getString(R.string.ok), 0, 0);

                        }
                    }else{
                        lObjMiddleWare.showMessage(getActivity(),getString(R.string.empty_msg),getString(R.string.ok),0,0);
                    }
                }else{
                    lObjMiddleWare.showMessage(getActivity(),getString(R.string.empty),getString(R.string.ok),1,1);
                }
            }
        }catch (Exception ex){

        }
    }
    /**
     * Static, so it refers to the fragment only through the field set by attach and cleared by
     * detach. flag is the step (0 or 1), passed to MiddleWare.communication and back to
     * UpdateDisplay; timeout and trycnt go to communication unchanged.
     */
    private static class KYCTask extends AsyncTask<byte[], Void, byte[]> {
        private KYCFragment fragment;
        int flag;
        int timeout;
        int trycnt;
        KYCTask(KYCFragment fragment,int pIntState,int pIntTimeOut,int pIntTryCnt) {
            try {
                flag = pIntState;
                trycnt = pIntTryCnt;
                timeout = pIntTimeOut;
                attach(fragment);
                MiddleWare lObjMiddleWare = MiddleWare.GetInstance();
                lObjMiddleWare.isOnline(fragment.getActivity());
            }catch (Exception ex){
            }
        }
        void detach(){
            fragment =null;
        }
        void attach(KYCFragment fragment){
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare lObjMiddleWare = MiddleWare.GetInstance();
                // Reuses a dialog still held by the fragment, otherwise creates one.
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                // The dialog is shown only after PROGRESS_DELAY and only if UpdateDisplay has not
                // yet dismissed and cleared it, so a reply faster than the delay shows no dialog.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    if (fragment.progress != null) {
                                        fragment.progress.show();
                                    }
                                }catch (Exception ex){

                                }

                            }
                        }, lObjMiddleWare.PROGRESS_DELAY);
                super.onPreExecute();
            }catch (Exception ex){

            }


        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Runs off the main thread; communication gets the fragment, the step flag in a
            // one-element array, the timeout, the request bytes and the retry count, and its
            // return value becomes result.
            return MiddleWare.communication(null,null,fragment,new int[]{flag},null,null,timeout,params[0],trycnt);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            try {
                // From here only a null result or one shorter than four bytes reaches
                // UpdateDisplay, always as state 0.
                if (result != null) {
                    if (result.length < 4) {
                        fragment.UpdateDisplay(0,flag, result, null);
                    }
                } else {
                    fragment.UpdateDisplay(0,flag, null, null);
                }
            }catch (Exception ex){

            }
        }
    }
    @Override
    public void onDestroyView() {
        try {
            // Detaching first keeps a still-running task from referring to this fragment after its
            // views are gone.
            if (task != null) {
                task.detach();
                task = null;
            }
        }catch (Exception ex){
        }
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        }catch (Exception ex){

        }
    }
    /**
     * Walks the view tree depth first, clearing each background drawable's callback, then emptying
     * each group; AdapterView is left alone because its removeAllViews is not supported.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            }catch (Exception ex){

            }
        }
    }
    /**
     * Runs after unbindDrawables, so the view tree is already emptied when these references are
     * dropped.
     */
    private void resetFragment(){
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            fragement_view = null;
            btn_get = null;
            m_edtotp = null;
        }catch (Exception ex){

        }
    }
}
