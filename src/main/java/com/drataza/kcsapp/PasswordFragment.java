/*
 * Shows either a change-password form or a contact panel in one layout, picked by the "flag"
 * argument (0 selects the form, any other value the contact panel). On submit, changePassword
 * checks the three fields, builds a '~'-separated request and runs it on a PasswordTask. The task
 * shows a delayed progress dialog, calls MiddleWare.communication off the UI thread and reports
 * null or short byte results to UpdateDisplay. UpdateDisplay also handles a parsed reply in state
 * 1. The task, the progress dialog and the field views are shared fields; onDestroyView detaches
 * the task first and then clears them. The contact panel opens the dialer with a displayed number
 * or opens a messaging app.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.Toast;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class PasswordFragment extends Fragment {

    /**
     * Request currently running; onDestroyView detaches it so it stops pointing at this fragment.
     */
    PasswordTask task;
    EditText m_edt_conf;
    EditText m_edtnew;
    EditText m_edtold;
    /**
     * Created by PasswordTask.onPreExecute and dismissed and nulled by UpdateDisplay or
     * resetFragment, so a null here means no dialog is pending.
     */
    ProgressDialog progress;
    /**
     * Root view kept so onDestroyView can walk it in unbindDrawables.
     */
    View fragement_view;

    /**
     * Only one of these panels is visible at a time; setToolBars switches them.
     */
    LinearLayout mfgtpassword_layout,mfgtcontactus_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        try {
            // A missing "flag" key reads as 0, which gives the password form; null arguments throw
            // here, so the catch below skips all wiring and the bare inflated view is returned.
            int fgtflag = getArguments().getInt("flag");
            mfgtpassword_layout=(LinearLayout)view.findViewById(R.id.fgtpassword_layout);
            mfgtcontactus_layout=(LinearLayout)view.findViewById(R.id.fgtcontactus_layout);

            LinearLayout back_arrow=(LinearLayout)view.findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity){
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                }
            });
            LinearLayout nav=(LinearLayout)view.findViewById(R.id.btn_menu);
            nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity){
                        ((MainActivity) getActivity()).nav_click();
                    }
                }
            });
            Button mbtn_ok = (Button)view.findViewById(R.id.btn_ok);
            mbtn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePassword();
                }
            });
            m_edtold = (EditText)view.findViewById(R.id.editText1);
            m_edtnew = (EditText)view.findViewById(R.id.editText2);
            m_edt_conf = (EditText)view.findViewById(R.id.editText3);
            // Each field gets its own instance, so input is masked with '*' instead of the
            // platform's default mask character.
            m_edtold.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            m_edtnew.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            m_edt_conf.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            m_edt_conf.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Submits on a hardware Enter key or the keyboard's Done action; returning
                    // false lets the default editor action still run.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        changePassword();
                    }
                    return false;
                }
            });

            /****************ContactUs Page**************************************/
            final TextView mmobile_no1 = (TextView) view.findViewById(R.id.mobile_no1);
            final TextView mmobile_no2 = (TextView) view.findViewById(R.id.mobile_no2);
            final TextView mmobile_no3 = (TextView) view.findViewById(R.id.mobile_no3);
            LinearLayout mwhatsapp = (LinearLayout) view.findViewById(R.id.whatsapp_contact);
            mwhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWhatsApp();
                }
            });

            LinearLayout mphone1 = (LinearLayout) view.findViewById(R.id.phone_contact_1);
            mphone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The number is whatever the TextView shows, trimmed; any failure is
                        // swallowed and nothing is dialled.
                        String number=mmobile_no1.getText().toString().trim();
                        openPhoneCall(number);
                    }catch (Exception e){

                    }

                }
            });
            LinearLayout mphone2 = (LinearLayout) view.findViewById(R.id.phone_contact_2);
            mphone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String number=mmobile_no2.getText().toString().trim();
                        openPhoneCall(number);
                    }catch (Exception e){
                    }
                }
            });
            LinearLayout mphone3 = (LinearLayout) view.findViewById(R.id.phone_contact_3);
            mphone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String number=mmobile_no3.getText().toString().trim();
                        openPhoneCall(number);
                    }catch (Exception e){

                    }

                }
            });

            // Must run after the two panel fields above are assigned, because setToolBars toggles
            // their visibility.
            setToolBars(fgtflag);
            fragement_view = view;
            // Timestamp is refreshed here and again on every submit.
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception e) {}
        return view;
    }

    /**
     * Flag 0 gives the password title and form; every other value gives the contact title and
     * panel. The toolbar is only set when hosted by MainActivity.
     */
    private void setToolBars(int flag){
        try{
            String title="";
            if(flag==0){
                title=getString(R.string.passwordreset);
                mfgtcontactus_layout.setVisibility(View.GONE);
                mfgtpassword_layout.setVisibility(View.VISIBLE);
            }else{
                title=getString(R.string.contact_us);
                mfgtcontactus_layout.setVisibility(View.VISIBLE);
                mfgtpassword_layout.setVisibility(View.GONE);
            }

            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).setToolBar(new String [] {title},1, -1);
            }

        }catch (Exception e){

        }
    }


    /**
     * Used after a successful change so the form is empty and focus returns to the old-password
     * field.
     */
    private void OnClear() {
        try {
            m_edtold.setText("");
            m_edtnew.setText("");
            m_edt_conf.setText("");
            m_edtold.requestFocus();
        }catch (Exception e){

        }


    }

    /**
     * Checks run in order and stop at the first failure: old password "abc" (3 chars) shows
     * pass_val4; new "abcd" with confirm "abce" shows pass_val3. The confirm field needs no length
     * check of its own, because it must equal the new password, which is already at least 4
     * characters.
     */
    private void changePassword() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare ware = MiddleWare.GetInstance();
            String oldpass = m_edtold.getText().toString();
            if (oldpass.length() < 4) {
                ware.showMessage(this, getString(R.string.pass_val4), getString(R.string.ok), 1,1);
                return;
            }
            String newpass = m_edtnew.getText().toString();
            if (newpass.length() < 4) {
                ware.showMessage(this, getString(R.string.pass_val2), getString(R.string.ok), 1,1);
                return;
            }
            String confPass = m_edt_conf.getText().toString();
            if (confPass.equals(newpass) == false) {
                ware.showMessage(this, getString(R.string.pass_val3), getString(R.string.ok), 1,1);
                return;
            }
            // '~' separates the request fields, so a password such as "pa~ss" would add an extra
            // field; confPass equals newpass, so checking old plus new is enough.
            if ((oldpass + newpass).contains("~")) {
                ware.showMessage(this, getString(R.string.sep_val), getString(R.string.ok), 1,1);
                return;
            }

            // With header H, old "1234" and new "5678", the bytes sent are "1000 H~1234~5678".
            String header=ware.getTXNHeader()+"~"+oldpass+"~"+newpass;

            String str = "1000 "+header;

            // Flag 0 is passed through to UpdateDisplay; timeout and retry count come from
            // MiddleWare.
            task = new PasswordTask(this,0, MiddleWare.REV_TIMEOUT,MiddleWare.TRY_CNT);
            // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so
            // the thread pool is chosen to avoid waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str.getBytes());
            } else {
                task.execute(str.getBytes());
            }
        }catch (Exception e){

        }
    }


    /**
     * STATE 0 handles raw transport bytes (null or short); STATE 1 handles a parsed reply in
     * betNetData. Any other STATE only hides the keyboard and dismisses the dialog.
     */
    public void UpdateDisplay(int STATE, int flag,  byte[] response, BetNetData betNetData) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(getActivity());
            try {
                // Nulling the field also stops the delayed show in onPreExecute from popping the
                // dialog up after the reply has arrived.
                if(progress!=null) {
                    progress.dismiss();
                    progress = null;
                }
            }catch (Exception e){}
            if(STATE==0) {

                if (response != null) {
                    String m;
                    // Only replies of 1 to 3 bytes are turned into text by getMessage; longer ones
                    // show a fixed text.
                    if(response.length>3)
                        m = "Conversion Issue";
                   else
                        m = ware.getMessage(getActivity(), response);
                    ware.showMessage(getActivity(), m, getString(R.string.ok), 0,1);

                } else {
                    ware.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1,1);
                }
            }else if(STATE==1){
                String data=betNetData.getDATA();
                if(data!=null){
                    // Data must be longer than 3 characters: "0~ok" shows "ok" and clears the
                    // form, but "0~k" (length 3) falls to the empty_msg branch.
                    if(data.length()>3){
                        if (data.charAt(0) == '0' && data.charAt(1) == '~') {
                            String ind = data.substring(2);
                            ware.showMessage(getActivity(), ind, getString(R.string.ok), 1,1);
                            OnClear();
                        } else {
                            // The second '~'-separated field is shown as the message, if there is one.
                            String tmp1[]=data.split("[~]");
                            // For "1~Wrong old password" the split gives two fields and shows the
                            // second; "1abc" has no '~', so empty_msg is shown.
                            ware.showMessage(getActivity(),tmp1.length > 1 ? tmp1[1] : getString(R.string.empty_msg),getString(R.string.ok),0,0);
                        }
                    }else{
                        ware.showMessage(getActivity(), getString(R.string.empty_msg), getString(R.string.ok), 0,0);
                    }

                }else{
                    ware.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1,1);
                }
            }
        }catch (Exception e){

        }


    }

    @Override
    public void onDestroyView() {
        // Detaching first means a task that finishes later no longer reaches this fragment's views
        // or dialog.
        try {
            if (task != null) {
                task.detach();
                task = null;
            }
        } catch (Exception e) {

        }
        // Drawables are unbound while the view fields still exist; resetFragment then drops them,
        // and the superclass call comes last.
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        }catch (Exception e){

        }

    }

    /**
     * Recursively drops each background's callback and removes every child. AdapterView subclasses
     * are not emptied, because their removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        try {
            if (view != null) {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Dismisses any pending dialog and nulls the task and view references so they are not kept
     * after the view is gone.
     */
    private void resetFragment(){
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            fragement_view = null;
            m_edt_conf = null;
            m_edtnew = null;
            m_edtold = null;
        }catch(Exception e){}
    }

    /**
     * Wraps the text in a view over the source that reports every character as '*'. Its length
     * matches the source, so cursor and selection positions still line up with the real text.
     */
    private class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                return '*'; // Every character is masked
            }
            public int length() {
                return mSource.length();
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }


    // UI task
    private static class PasswordTask extends AsyncTask<byte[], Void, byte[]> {
        /**
         * Static nested class, so it reaches the fragment only through this field, which detach
         * clears.
         */
        PasswordFragment fragment;
        int flag;
        int trycnt;
        int timeout;
        PasswordTask(PasswordFragment fragment, int flag,int timeout,int trycnt) {
            try {
                this.flag = flag;
                this.trycnt=trycnt;
                this.timeout=timeout;
                attach(fragment);
                MiddleWare.GetInstance().isOnline(fragment.getActivity());
            }catch (Exception e){

            }
        }

        void detach() {
            this.fragment = null;
        }

        void attach(PasswordFragment fragment) {
            this.fragment = fragment;

        }

        /**
         * Runs on the UI thread, so the Handler posts there. The dialog is reused if one exists
         * and is shown only after PROGRESS_DELAY, so a quick reply that nulls progress first means
         * it never appears.
         */
        @Override
        protected void onPreExecute() {
            try {
                MiddleWare mware=MiddleWare.GetInstance();
                if(fragment.progress==null)
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            if (fragment.progress != null)
                                fragment.progress.show();
                        } catch (Exception e) {

                        }
                    }
                };
                handler.postDelayed(r, mware.PROGRESS_DELAY);
                super.onPreExecute();
            }catch (Exception e){

            }
        }

        @Override
        protected byte[] doInBackground(byte[]... param) {
            // Only the first parameter array is sent; the flag travels wrapped in a one-element
            // array.
            return MiddleWare.communication(null, null, fragment,new int[]{flag} , null, null, timeout, param[0], trycnt);
        }


        /**
         * Null or 1-to-3-byte results go to UpdateDisplay as state 0; results of 4 or more bytes
         * lead to no call here.
         */
        @Override
        protected void onPostExecute(byte[] result) {
            try {
                if (result != null) {
                    if (result.length < 4) {
                        fragment.UpdateDisplay(0, flag,result,null);
                    }
                } else {
                    fragment.UpdateDisplay(0, flag,null,null);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Builds a view intent for a send URL and limits it to the messaging app's package.
     * resolveActivity returns null when that app is not installed, and a toast is shown instead.
     */
    private void openWhatsApp(){

        try{
            PackageManager packageManager = getActivity().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            try {
                String url = "https://api.whatsapp.com/send?phone="+"15550100100"+"&text="+"Hello,%20Team";
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                if (i.resolveActivity(packageManager) != null) {
                    getActivity().startActivity(i);
                }else{
                    Toast.makeText(getActivity(), "Whats App Not found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
     * and the user still has to confirm.
     */
    private void openPhoneCall(String num){
        try {
            Intent call = new Intent(Intent.ACTION_DIAL);
            call.setData(Uri.parse("tel:" + num));
            startActivity(call);
        }catch (Exception e){

        }
    }
}
