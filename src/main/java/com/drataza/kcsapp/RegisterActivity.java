/*
 * Drives account sign-up across two panels: a registration form whose checked fields become a
 * "1305" request, and an OTP panel that sends "1302" to validate a six-character code or "1301" to
 * resend it. Each request is a tilde-separated string handed as bytes to a RegisterTask, whose
 * stage number (0 register, 1 validate, 2 resend) is passed to MiddleWare.communication. In
 * UpdateDisplay, that stage decides what a successful reply does. A reply starting "0~" opens a
 * dialog whose OK either switches to the OTP panel or records the mobile number and opens
 * LoginActivity. The shared progress dialog is created by the task, shown after a delay, and
 * cleared by UpdateDisplay or onDestroy.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class RegisterActivity extends AppCompatActivity {

    /**
     * The form panel and the OTP panel are swapped by displyscreen and onBackPressed, so normally
     * only one is visible.
     */
    LinearLayout motp_detail, mregister_detail;
    TextView mtxt_mobno;
    CheckBox mchk_terms;

    /**
     * Shared with RegisterTask, which creates and configures it; UpdateDisplay dismisses it and
     * sets it to null once a reply is handled.
     */
    ProgressDialog progress;
    LinearLayout mlay_reg;
    /**
     * Holds only the most recently started task; a second tap replaces the reference without
     * cancelling the earlier task.
     */
    RegisterTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All wiring runs in one try block, so an exception here silently leaves the rest of the
        // listeners unset.
        try {
            setContentView(R.layout.activity_register);
            mlay_reg = (LinearLayout) findViewById(R.id.lay_reg);
            mregister_detail = (LinearLayout) findViewById(R.id.register_detail);
            motp_detail = (LinearLayout) findViewById(R.id.otp_detail);
            Button bReg = (Button) findViewById(R.id.register_btn);
            mchk_terms = (CheckBox) findViewById(R.id.chk_terms);
            mchk_terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the transition to checked shows the terms; unchecking does nothing.
                        if (mchk_terms.isChecked())
                            showTerms();
                    } catch (Exception e) {
                    }
                }
            });
            bReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterActivity.this.OnOk();
                }
            });
            Button bExit = (Button) findViewById(R.id.exit_btn);
            bExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterActivity.this.finish();
                }
            });

            Button bVali = (Button) findViewById(R.id.validate_btn);
            bVali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onValidate();
                }
            });

            TextView al_reg = (TextView) findViewById(R.id.textview_alrdyreg);
            al_reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty string skips the mobile-number bookkeeping in callLogin and goes
                    // straight to the login screen.
                    callLogin("");
                }
            });

            EditText epass = (EditText) findViewById(R.id.editText4);
            epass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either a hardware Enter or the keyboard's Done action on the
                    // confirm-password field submits the form.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        RegisterActivity.this.OnOk();
                    }
                    // Returning false lets the editor's default handling of the action still run.
                    return false;
                }
            });

            mtxt_mobno = (TextView) findViewById(R.id.txt_mobno);
            // This link on the OTP panel resends for the number shown on that panel (flag 1).
            TextView tOtp1 = (TextView) findViewById(R.id.txt_votp1);
            tOtp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResendOTP(1);
                }
            });
            TextView tOtp2 = (TextView) findViewById(R.id.txt_votp);
            // Hidden at start; its handler would read the number from the registration form
            // instead (flag 0).
            tOtp2.setVisibility(View.GONE);
            tOtp2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResendOTP(0);
                }
            });

            TextView tchk = (TextView) findViewById(R.id.chk_txt);
            tchk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTerms();
                }
            });
            MiddleWare helper = MiddleWare.GetInstance();
            TextView appVersion = (TextView) findViewById(R.id.txtversion);
            appVersion.setText("Version " + helper.VERSION);
            mlay_reg.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void callLogin(String s) {
        try {
            // Anything of three or more characters is treated as a server reply split on "~", with
            // field 2 as the mobile number; for "0~Done~01234567890", mno is "01234567890".
            if (s.length() > 2) {
                String[] list = s.split("[~]");
                String mno = list[2];
                MiddleWare mw = MiddleWare.GetInstance();
                // With no configuration id yet, the number is first registered through
                // updateMudhal(1, ...); the next check can still add it through updateMudhal(0,
                // ...) if isMudhal reports it as unknown.
                if (mw.CONFIG_ID.length() <= 0) {
                    mw.updateMudhal(1, mno);
                }
                if (!mw.isMudhal(mno)) {
                    mw.updateMudhal(0, mno);
                }
                mw.TERMINAL_ID = mno;
            }
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            // Finishing removes this screen from the back stack, so Back from login does not
            // return to registration.
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Field 1 of the reply is the dialog text; flag is the request stage, where 0 (register) leads
     * to login and any other stage opens the OTP panel.
     */
    private void showMenu(final String s, final int flag) {
        try {
            String[] list = s.split("[~]");
            AlertDialog builder = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(list[1])
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (flag == 0) {
                                        callLogin(s);
                                    } else {
                                        displyscreen(s);
                                    }
                                }
                            }).show();
        } catch (Exception e) {
        }
    }

    /**
     * Produces "1301 <header>~<VERSION>", with the header built from the mobile number.
     */
    private String getResendRequest(String loginid) {
        MiddleWare helper = MiddleWare.GetInstance();
        return "1301 " + helper.getTXNHeader(loginid) + "~"
                + helper.VERSION;
    }

    private void resetActivity() {
        try {
            motp_detail = null;
            mregister_detail = null;
            mtxt_mobno = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (task != null) {
                // Clearing the task's activity reference means a late callback cannot reach this
                // destroyed screen; the task's own catch blocks absorb the resulting null access.
                task.detach();
                task = null;
            }
            if (progress != null) progress.dismiss();
            resetActivity();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back on the OTP panel returns to the form instead of leaving the activity.
            if (motp_detail.getVisibility() == View.VISIBLE) {
                motp_detail.setVisibility(View.GONE);
                mregister_detail.setVisibility(View.VISIBLE);
            } else
                super.onBackPressed();
        } catch (Exception e) {
        }
    }

    private void onValidate() {
        try {
            MiddleWare helper = MiddleWare.GetInstance();
            String mno = mtxt_mobno.getText().toString();
            String datas = ((EditText) findViewById(R.id.ipt_otp)).getText()
                    .toString();
            // Only the length is checked, so any six characters are sent as the code.
            if (datas.length() != 6) {
                helper.showMessage(this,
                        getString(R.string.vent_otp), getString(R.string.ok),
                        1, 1);
                return;
            }
            // Produces "1302 <header>~<otp>", keyed on the number displayed on the OTP panel.
            String iso = getValidateRequest(datas, mno);
            // Stage 1 makes a successful reply open the OTP panel again through showMenu and
            // displyscreen.
            task = new RegisterTask(this, 1, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //will run parallel
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iso.getBytes());

            } else {
                //will run serially
                task.execute(iso.getBytes());
            }
        } catch (Exception e) {
        }
    }

    private String getValidateRequest(String wotp, String loginid) {
        MiddleWare helper = MiddleWare.GetInstance();
        return "1302 " + helper.getTXNHeader(loginid) + "~" + wotp;
    }

    private void ResendOTP(int flag) {
        try {
            MiddleWare helper = MiddleWare.GetInstance();
            String mno = "";
            // flag 0 reads the form's mobile field; any other value reads the number shown on the
            // OTP panel.
            if (flag == 0)
                mno = ((EditText) findViewById(R.id.editText)).getText()
                        .toString();
            else
                mno = mtxt_mobno.getText().toString();
            // Mobile numbers must be exactly 11 characters here and in OnOk.
            if (mno.length() != 11) {
                helper.showMessage(this,
                        getString(R.string.edt_hintmno), getString(R.string.ok),
                        1, 1);
                return;
            }
            String iso = getResendRequest(mno);
            // Stage 2 tags this as a resend; a "0~" reply is handled like a validation reply.
            task = new RegisterTask(this, 2, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //will run parallel
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iso.getBytes());
            } else {
                //will run serially
                task.execute(iso.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used for stage 3 replies; it only makes the registration layout visible.
     */
    private void showSpinner(final String s) {
        try {
            mlay_reg.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Checks run in this order and stop at the first failure: 11-character mobile, name of at
     * least 2 characters, email, password of at least 4, matching confirmation, terms accepted,
     * no "~" (it separates the request's fields) in the name or password.
     */
    private void OnOk() {
        // Each failed check shows its message and returns before any request is built.
        try {
            MiddleWare helper = MiddleWare.GetInstance();
            String mno = ((EditText) findViewById(R.id.editText)).getText()
                    .toString();
            if (mno.length() != 11) {
                helper.showMessage(this,
                        getString(R.string.edt_hintmno), getString(R.string.ok),
                        1, 1);
                return;
            }
            String name = ((EditText) findViewById(R.id.editText1)).getText()
                    .toString();
            if (name.length() < 2) {
                helper.showMessage(this,
                        getString(R.string.vent_name), getString(R.string.ok),
                        1, 1);
                return;
            }
            EditText edt = (EditText) findViewById(R.id.editText_2);
            String mph = edt.getText().toString();
            if (!helper.checkEmail(mph)) {
                helper.showMessage(this, getString(R.string.vent_mailaddress),
                        getString(R.string.ok), 1, 1);
                // Only the email field is cleared and refocused on failure; the other fields keep
                // their text.
                edt.setText("");
                edt.requestFocus();
                return;
            }
            String pwd = ((EditText) findViewById(R.id.editText3)).getText()
                    .toString();
            if (pwd.length() < 4) {
                helper.showMessage(this, getString(R.string.pass_val1),
                        getString(R.string.ok), 1, 1);
                return;
            }
            String pwd1 = ((EditText) findViewById(R.id.editText4)).getText()
                    .toString();
            if (!pwd1.equals(pwd)) {
                helper.showMessage(this, getString(R.string.vent_passwrdc),
                        getString(R.string.ok), 1, 1);
                return;
            }
            if (!mchk_terms.isChecked()) {
                helper.showMessage(this, "Check Terms & condition",
                        getString(R.string.ok), 1, 1);
                return;
            }
            if ((name + pwd).contains("~")) {
                helper.showMessage(this, getString(R.string.sep_val),
                        getString(R.string.ok), 1, 1);
                return;
            }
            // i supplies the two zero fields, and the two empty fields between them are written as
            // nothing.
            int i = 0;
            String iso1 = "1305 " + helper.getTXNHeader(mno) + "~" + pwd + "~"
                    + name + "~" + mph + "~" + i + "~"
                    + "" + "~" + i + "~"
                    + "" + "~" + helper.VERSION;
            // Stage 0 makes a successful reply lead, through showMenu, to callLogin.
            task = new RegisterTask(this, 0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //will run parallel
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iso1.getBytes());
            } else {
                //will run serially
                task.execute(iso1.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Field 2 of the reply becomes the number shown on the OTP panel; resend and validate later
     * read it from there.
     */
    private void displyscreen(final String s) {
        try {
            String[] list = s.split("[~]");
            mregister_detail.setVisibility(View.GONE);
            motp_detail.setVisibility(View.VISIBLE);
            String mobno = list[2];
            mtxt_mobno.setText(mobno);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is not cancelable, so only its OK button closes it.
     */
    private void showTerms() {
        try {
            String msg = "", title = "";
            title = getResources().getString(R.string.termsandcondition_txt);
            msg = getResources().getString(R.string.showterms_txt);
            android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(this);
            alt_bld.setMessage(msg).setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            android.app.AlertDialog alert = alt_bld.create();
            alert.setTitle(title);
            alert.setIcon(R.mipmap.ic_launcher);
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Being a static nested class, it reaches the screen only through the activity field, which
     * detach clears.
     */
    private static class RegisterTask extends AsyncTask<byte[], Void, byte[]> {

        RegisterActivity activity;
        /**
         * flag is the request stage (0 register, 1 validate, 2 resend); timeout and trycnt are
         * passed unchanged to MiddleWare.communication.
         */
        int flag, trycnt, timeout;

        RegisterTask(RegisterActivity act, int flag, int timeout, int trycnt) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(act);
                MiddleWare helper = MiddleWare.GetInstance();
                helper.isOnline(act);
            } catch (Exception e) {
            }
        }

        void detach() {
            activity = null;
        }

        void attach(RegisterActivity act) {
            try {
                activity = act;
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare helper = MiddleWare.GetInstance();
                // Reuses a dialog left over from an earlier request when UpdateDisplay has not yet
                // cleared it.
                if (activity.progress == null) {
                    activity.progress = new ProgressDialog(activity);
                }
                activity.progress.setTitle(activity.getString(R.string.app_name));
                activity.progress.setMessage(activity
                        .getString(R.string.app_wait));
                activity.progress.setCancelable(false);
                activity.progress.setIcon(R.mipmap.ic_launcher);
                activity.progress.setIndeterminate(true);
                // The handler is created in onPreExecute, which runs on the main thread, so the
                // delayed show also runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // UpdateDisplay sets progress to null, so a reply that arrives within
                            // the delay prevents the dialog from ever appearing.
                            if (activity.progress != null) {
                                activity.progress.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, helper.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception e) {
                Log.d("SSSSS", "testingse" + e.toString());
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // params[0] is the request bytes; the stage is passed wrapped in a one-element array.
            return MiddleWare.communication(null, activity, null,
                    new int[]{flag}, null, null, timeout, params[0],
                    trycnt);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            try {
                // Only a null result or one shorter than 4 bytes is forwarded, both with srv 0;
                // longer results cause no call from here.
                if (result != null) {
                    if (result.length < 4)
                        activity.UpdateDisplay(0, flag, result, null);
                } else
                    activity.UpdateDisplay(0, flag, null, null);
            } catch (Exception e) {
            }
        }

    }

    /**
     * srv 0 carries raw error bytes or null, and srv 1 carries a parsed reply in netData; stage is
     * the request stage set in RegisterTask.
     */
    public void UpdateDisplay(int srv, int stage, byte[] data, BetNetData netData) {
        try {
            MiddleWare helper = MiddleWare.GetInstance();
            // Hides the keyboard and dismisses the progress dialog before any message, whatever
            // the outcome.
            KeyboardUtil.hideKeyboard(this);
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception e) {
            }
            // srv 0 shows messages with the fourth argument 0 for data and 1 for null; srv 1 uses
            // 0 for a short reply and 1 for a null one.
            if (srv == 0) {
                if (data != null) {
                    // Results from onPostExecute are at most 3 bytes and take the getMessage
                    // branch; data of 4 or more bytes shows the fixed "Conversion Issue" text.
                    if (data.length > 3) {
                        helper.showMessage(this,
                                "Conversion Issue",
                                getString(R.string.ok), 0,
                                1);
                    } else
                        helper.showMessage(this,
                                helper.getMessage(this, data),
                                getString(R.string.ok), 0,
                                1);
                } else
                    helper.showMessage(this, getString(R.string.empty),
                            getString(R.string.ok), 1,
                            1);
            } else if (srv == 1) {
                // When srv is 1, netData must be non-null; its data must be longer than 5 characters
                // to be handled.
                String response = netData.getDATA();
                if (response != null) {
                    // Requiring more than 5 characters keeps charAt(1) and substring(2) below
                    // within range.
                    if (response.length() > 5) {
                        if (MiddleWare.DEBUG) {
                            Log.d("LoginActivity", "UpdateDisplay: " + response);
                        }
                        // Stages 0 to 2 go to showMenu and stage 3 to showSpinner; any other stage
                        // shows nothing.
                        switch (stage) {
                            case 0:
                            case 1:
                            case 2:
                                // A "0~" prefix marks success; otherwise everything after the
                                // first two characters is shown, so "9~Bad code" shows "Bad code".
                                if (response.charAt(0) == '0'
                                        && response.charAt(1) == '~') {
                                    showMenu(response, stage);
                                } else
                                    helper.showMessage(this,
                                            response.substring(2),
                                            getString(R.string.ok),
                                            0, 1);
                                break;
                            case 3:
                                // Same prefix test as above, but success only makes the
                                // registration layout visible through showSpinner.
                                if (response.charAt(0) == '0'
                                        && response.charAt(1) == '~') {
                                    showSpinner(response.substring(2));
                                } else
                                    helper.showMessage(this,
                                            response.substring(2),
                                            getString(R.string.ok),
                                            0, 1);
                                break;
                        }
                    } else
                        helper.showMessage(this, getString(R.string.empty),
                                getString(R.string.ok), 0,
                                1);
                } else
                    helper.showMessage(this, getString(R.string.empty),
                            getString(R.string.ok), 1,
                            1);
            }
        } catch (Exception e) {
        }
    }
}
