/*
 * Lets the user change a password, either by typing the old one or by answering two security
 * questions that recover it from the "ques" intent extra. setSpinner preselects the stored
 * questions, validateOTP checks the answers and moves the recovered password into the old-password
 * field, and changePassword validates the input and sends a tilde-separated request through
 * PasswordTask. The task shows a delayed progress dialog, calls MiddleWare.communication off the
 * UI thread and hands short or null replies to UpdateDisplay. UpdateDisplay dismisses the progress
 * dialog and shows the outcome; a reply starting with "0~" clears the fields and opens a dialog
 * whose OK finishes the activity. onDestroy detaches the task and releases views and drawables.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class PasswordActivity extends AppCompatActivity {
    EditText m_edtold, m_edtnew, m_edt_conf, m_edit_otp,
            msec_ans1, msec_ans2;
    Spinner msec_spinner1, msec_spinner2;
    ProgressDialog progress;
    PasswordTask task;
    LinearLayout msque_layout, mpwd_layout;
    TextView mtxt_qst_1, mtxt_qst_2;
    /**
     * Comma-separated record from the "ques" extra: index 0 and 2 are question positions, 1 and 3
     * their answers, 4 the password. If the extra is absent, getStringExtra returns null, split
     * throws, and the surrounding catch blocks swallow it.
     */
    String gstrSec = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_password);
            gstrSec = getIntent().getStringExtra("ques");
            m_edtold = (EditText) findViewById(R.id.editText1);
            m_edtnew = (EditText) findViewById(R.id.editText2);
            m_edt_conf = (EditText) findViewById(R.id.editText3);
            m_edit_otp = (EditText) findViewById(R.id.edit_otp);
            msque_layout = (LinearLayout) findViewById(R.id.sque_layout);
            mpwd_layout = (LinearLayout) findViewById(R.id.pwd_layout);
            msec_spinner1 = (Spinner) findViewById(R.id.sec_spinner1);
            msec_spinner2 = (Spinner) findViewById(R.id.sec_spinner2);
            msec_ans1 = (EditText) findViewById(R.id.sec_ans1);
            msec_ans2 = (EditText) findViewById(R.id.sec_ans2);
            mtxt_qst_1 = (TextView) findViewById(R.id.txt_qst_1);
            mtxt_qst_2 = (TextView) findViewById(R.id.txt_qst_2);
            // Each password field gets its own masking instance, so characters show as '*' instead
            // of the platform's default dot.
            m_edtold.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            m_edtnew.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            m_edt_conf.setTransformationMethod(new AsteriskPasswordTransformationMethod());

            m_edt_conf.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // IME actions such as Done arrive with a null event, so the null check must
                    // come before reading the key code.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        changePassword();
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling, such as closing the keyboard on Done, still runs.
                    return false;
                }
            });
            m_edit_otp.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        validateOTP();
                    }
                    return false;
                }
            });
            // Pressing Enter on the second answer submits the security check, just as the OTP
            // field does.
            msec_ans2.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        validateOTP();
                    }
                    return false;
                }
            });
            Button btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The one button serves both panels: while the security-question panel is
                    // visible it checks answers, otherwise it submits a password change.
                    if (msque_layout.getVisibility() == View.VISIBLE)
                        validateOTP();
                    else
                        changePassword();
                }
            });

            setSpinner();
            // Records the time in a shared static on KCSApplication; what reads it is outside this
            // class.
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Empties all three password fields and puts focus back on the old password; called only after
     * a successful "0~" reply.
     */
    private void OnClear() {
        try {
            m_edtold.setText("");
            m_edtnew.setText("");
            m_edt_conf.setText("");
            m_edtold.requestFocus();
        } catch (Exception e) {
        }
    }

    private void validateOTP() {
        try {
            MiddleWare mware = MiddleWare.GetInstance();
            int psec1 = msec_spinner1.getSelectedItemPosition();
            // Position 0 is the first entry of the question array and counts as no choice; the
            // check also rejects -1, which Spinner returns when nothing is selected.
            if (psec1 <= 0) {
                mware.showMessage(PasswordActivity.this, getString(R.string.select_sec_question), getString(R.string.ok), 1, 1);
                return;
            }
            int psec2 = msec_spinner2.getSelectedItemPosition();
            if (psec2 <= 0) {
                mware.showMessage(PasswordActivity.this, getString(R.string.select_sec_question), getString(R.string.ok), 1, 1);
                return;
            }
            // The same question may not be used twice, even if both answers are right.
            if (psec1 == psec2) {
                mware.showMessage(PasswordActivity.this, getString(R.string.sec_que_warning), getString(R.string.ok), 1, 1);
                return;
            }
            String strans1 = msec_ans1.getText().toString().trim();
            if (strans1.length() < 1) {
                mware.showMessage(PasswordActivity.this, "Enter valid Answer", getString(R.string.ok), 1, 1);
                return;
            }
            String strans2 = msec_ans2.getText().toString().trim();
            if (strans2.length() < 1) {
                mware.showMessage(PasswordActivity.this, "Enter valid Answer", getString(R.string.ok), 1, 1);
                return;
            }
            // Stored format: question1,answer1,question2,answer2,password
            String sques[] = gstrSec.split("[,]");
            // Both default to 0 when parsing fails; because both selections are at least 1 by this
            // point, a failed parse can only lead to the mismatch message.
            int qst1 = 0;
            int qst2 = 0;
            try {
                qst1 = Integer.parseInt(sques[0]);
                qst2 = Integer.parseInt(sques[2]);
            } catch (Exception e) {
            }
            // Example: stored "2,blue,5,rex,abc1", spinners at 2 and 5, answers "Blue" and " rex "
            // all match after trim and case-insensitive comparison, so "abc1" is passed on. A
            // record with fewer than five parts throws here, and the outer catch ends the method
            // without a message.
            if (psec1 == qst1 && psec2 == qst2 && strans1.equalsIgnoreCase(sques[1]) && strans2.equalsIgnoreCase(sques[3])) {
                showPassDlg(sques[4]);//success
            } else {
                mware.showMessage(PasswordActivity.this, getString(R.string.sec_val), getString(R.string.ok), 1, 1);
            }

        } catch (Exception e) {
        }
    }

    private void changePassword() {
        try {
            MiddleWare mware = MiddleWare.GetInstance();
            String oldPass = m_edtold.getText().toString();
            String newPass = m_edtnew.getText().toString();
            // The new password needs at least four characters; the old one has no length check
            // here.
            if (newPass.length() < 4) {
                mware.showMessage(PasswordActivity.this, getString(R.string.pass_val2), getString(R.string.ok), 1, 1);
                return;
            }
            // Confirmation must match exactly, including case and surrounding spaces, since
            // neither value is trimmed.
            if (!((m_edt_conf.getText().toString()).equals(newPass))) {
                mware.showMessage(PasswordActivity.this, getString(R.string.pass_val3), getString(R.string.ok), 1, 1);
                return;
            }
            // The tilde separates fields in the request, so it is rejected in either password to
            // keep the parts from shifting.
            if ((oldPass + newPass).contains("~")) {
                mware.showMessage(PasswordActivity.this, getString(R.string.sep_val), getString(R.string.ok), 1, 1);
                return;
            }
            // Example: if getTXNHeader returns "H", old "ab12" and new "cd34" give "1000
            // H~ab12~cd34", sent as the platform's default-charset bytes.
            String data = "1000" + " " + mware.getTXNHeader() + "~" + oldPass + "~" + newPass;
            // Flag 0 reaches both communication and UpdateDisplay, where only flag 0 triggers the
            // clear-and-finish path.
            task = new PasswordTask(this, 0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            // From Honeycomb on, execute() uses a serial executor; the thread pool lets this
            // request run without waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getBytes());
            else
                task.execute(data.getBytes());
        } catch (Exception e) {
        }
    }

    /**
     * length and subSequence still come from the source text, so cursor and selection positions
     * line up with what was typed while each displayed character reads as '*'.
     */
    private class AsteriskPasswordTransformationMethod extends
            PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public char charAt(int index) {
                return '*'; // This is the important part
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * Swaps the question panel for the password panel and pre-fills the recovered password, so
     * changePassword sends it as the old password.
     */
    private void showPassDlg(String oldPassword) {
        try {
            m_edit_otp.setVisibility(View.GONE);
            msque_layout.setVisibility(View.GONE);
            mpwd_layout.setVisibility(View.VISIBLE);
            m_edtold.setText(oldPassword);
            m_edtnew.setVisibility(View.VISIBLE);
            m_edt_conf.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog cannot be cancelled; its only way out is OK, which finishes the activity.
     */
    private void onSucess(String strMsg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PasswordActivity.this);
            alertDialogBuilder.setMessage(strMsg).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        finish();
                    } catch (Exception e) {
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Declared static so it has no implicit link to the activity; the only reference is the field
     * that detach clears.
     */
    private static class PasswordTask extends AsyncTask<byte[], Void, byte[]> {
        PasswordActivity activity;
        int flag;
        int timeout, trycnt;

        PasswordTask(PasswordActivity activity, int flag, int timeout,
                    int trycnt) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(activity);
                MiddleWare.GetInstance().isOnline(activity);
            } catch (Exception e) {
            }
        }

        void detach() {
            this.activity = null;
        }

        void attach(PasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare mcwire = MiddleWare.GetInstance();
                // Reuses an existing dialog rather than creating a second one.
                if (activity.progress == null)
                    activity.progress = new ProgressDialog(activity);
                activity.progress.setTitle(activity
                        .getString(R.string.app_name));
                activity.progress.setMessage(activity
                        .getString(R.string.app_wait));
                activity.progress.setCancelable(false);
                activity.progress.setIcon(R.mipmap.ic_launcher);
                activity.progress.setIndeterminate(true);
                // Created in onPreExecute, so the handler posts to the UI thread. If UpdateDisplay
                // has already dismissed and nulled the dialog before PROGRESS_DELAY elapses, the
                // runnable's null check stops it from appearing at all.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            if (activity.progress != null)
                                activity.progress.show();
                        } catch (Exception e) {
                        }
                    }
                };
                handler.postDelayed(runnable, mcwire.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception e) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Only the first byte array is sent; the flag is wrapped in a one-element array for
            // communication.
            return MiddleWare.communication(null, activity, null, new int[]{flag}, null, null, timeout, params[0], trycnt);
        }

        @Override
        protected void onPostExecute(byte[] rspData) {

            try {
                // Only a null reply or one shorter than four bytes is forwarded, both as status 0;
                // longer replies are not passed on by this method.
                if (rspData != null) {
                    if (rspData.length < 4) {
                        activity.UpdateDisplay(0,
                                flag, rspData, null);
                    }
                } else {
                    activity.UpdateDisplay(0, flag,
                            null, null);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * status 0 carries a raw byte reply (or null), status 1 carries a parsed BetNetData whose text
     * decides success or failure.
     */
    public void UpdateDisplay(int status, int flag, byte[] rspData,
                              BetNetData netdata) {
        try {
            MiddleWare mwire = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(this);
            try {
                // Nulling after dismiss also stops the delayed show runnable in PasswordTask from
                // reopening the dialog.
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception e) {
            }
            if (status == 0) {
                if (rspData != null) {
                    // Replies of four or more bytes are not treated as a short code and only
                    // produce this message.
                    if (rspData.length > 3) {
                        mwire.showMessage(PasswordActivity.this, "Conversion Issue", getString(R.string.ok), 0, 1);
                        return;
                    }

                    // A reply of up to three bytes is turned into display text by
                    // MiddleWare.getMessage.
                    mwire.showMessage(
                            PasswordActivity.this,
                            mwire.getMessage(PasswordActivity.this, rspData),
                            getString(R.string.ok), 0, 1);
                    return;
                } else
                    mwire.showMessage(PasswordActivity.this, getString(R.string.empty), getString(R.string.ok), 1, 1);
                return;
            } else if (status == 1) {
                String msg = netdata.getDATA();
                if (msg != null) {
                    if (msg.length() > 3) {
                        // Success starts with "0~"; for example "0~Password changed" becomes
                        // "Password changed". The length check above guarantees at least two
                        // characters remain after the prefix.
                        if (msg.charAt(0) == '0' && msg.charAt(1) == '~') {
                            msg = msg.substring(2);
                            if (flag == 0) {
                                OnClear();
                                onSucess(msg);
                            }
                        } else {
                            // A failure such as "1~Wrong password" shows the text after the first
                            // tilde; a reply with no tilde falls back to empty_msg.
                            String sparts[] = msg.split("[~]");
                            String smsg = sparts.length > 1 ? sparts[1] : getString(R.string.empty_msg);
                            mwire.showMessage(PasswordActivity.this, smsg, getString(R.string.ok), 0, 0);
                        }
                    } else
                        mwire.showMessage(PasswordActivity.this, getString(R.string.empty_msg), getString(R.string.ok), 0, 0);
                } else
                    mwire.showMessage(PasswordActivity.this, getString(R.string.empty), getString(R.string.ok), 1, 1);

            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Detaching lets the running task drop its activity reference; a callback that arrives
            // after this finds a null activity, and its catch absorbs the error.
            if (task != null) {
                task.detach();
                task = null;
            }
        } catch (Exception e) {
        }
        try {
            resetActivity();
            // Runs after resetActivity so the dialog is dismissed before the view tree is emptied.
            unbindDrawables(findViewById(R.id.lay_main));
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Walks the tree depth-first, detaching drawable callbacks and then removing children.
     * AdapterView subclasses are skipped because their removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null)
                    view.getBackground().setCallback(null);
                if (view instanceof ViewGroup
                        && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
            }

        }
    }

    private void resetActivity() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            m_edit_otp = null;
            m_edt_conf = null;
            m_edtnew = null;
            m_edtold = null;
        } catch (Exception e) {
        }
    }

    /**
     * One adapter from the sec_questions array backs both spinners, preselected at the stored
     * positions, or position 0 when the record is missing or malformed. The two labels copy the
     * selected text with newlines removed; they are set once here and not refreshed on later
     * selection changes.
     */
    private void setSpinner() {
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sec_questions, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            int qst1 = 0;
            int qst2 = 0;
            try {
                String sques[] = gstrSec.split("[,]");
                qst1 = Integer.parseInt(sques[0]);
                qst2 = Integer.parseInt(sques[2]);
            } catch (Exception e) {
            }
            msec_spinner1.setAdapter(adapter);
            msec_spinner1.setSelection(qst1);
            msec_spinner2.setAdapter(adapter);
            msec_spinner2.setSelection(qst2);
            String question1 = msec_spinner1.getSelectedItem().toString().replaceAll("\n", "").trim();
            String question2 = msec_spinner2.getSelectedItem().toString().replaceAll("\n", "").trim();
            mtxt_qst_1.setText(question1);
            mtxt_qst_2.setText(question2);
        } catch (Exception e) {
        }
    }
}
