/*
 * Drives the terminal login screen: it validates the typed terminal ID and password, sends
 * numbered text requests through the static nested LoginTask, and routes each reply back into
 * UpdateDisplay by the request code the task was built with. A successful login reply starts a
 * chain of further requests, each started from the previous reply's branch: optional banner
 * download, optional mail fetch and acknowledgement, terminal details, available games, then the
 * sports list, which finally opens MainActivity. The activity and its tasks share the progress
 * dialog field and the MiddleWare singleton's terminal state. Banner images are cached as files in
 * a private "GIV" directory and checked by count before each download.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.tables.Kuripu;
import com.drataza.tables.Parivarthanai;
import com.drataza.util.KeyboardUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LoginActivity extends AppCompatActivity {
    /**
     * Shared with LoginTask, which creates or reuses it in onPreExecute; UpdateDisplay dismisses
     * it and sets it back to null so the next task builds a fresh dialog.
     */
    ProgressDialog progress;
    android.widget.Button exit;
    Button login;
    EditText muser, mpass;
    /**
     * Holds only the task most recently started, because every call* method overwrites it;
     * onDestroy detaches just this one.
     */
    LoginTask mAuthTask;
    TextView mtxt_not_member, mtxt_signup;
    /**
     * Binds the views, fills the terminal ID from MiddleWare, and sets the ID length limit by
     * build flavor. Any exception thrown during setup is caught and ignored, which leaves the
     * remaining views unbound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            // Purges undersized banner files before any login can trigger the banner count check
            // in chkBanner.
            isValidBanner();
            login = (Button) findViewById(R.id.login_btn);
            exit = (android.widget.Button) findViewById(R.id.cancel_btn);
            muser = (EditText) findViewById(R.id.editText);
            muser.setText(ware.TERMINAL_ID);
            // Places the cursor after the prefilled ID so typing appends rather than inserts at
            // the start.
            muser.setSelection(muser.getText().length());
            mpass = (EditText) findViewById(R.id.editText2);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEvents(0);
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEvents(1);
                }
            });
            mpass.setTransformationMethod(new AsteriskPasswordTransformationMethod());
            mpass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                    // && binds tighter than ||, so this fires on an Enter key event, or on
                    // IME_ACTION_DONE even when event is null.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        showEvents(0);
                    }
                    // Returning false leaves the editor's default action handling in place after
                    // the login attempt has been started.
                    return false;
                }
            });
            TextView txtversion = (TextView) findViewById(R.id.txtversion);
            txtversion.setText("Version " + ware.VERSION);
            TextView txt_fpass = (TextView) findViewById(R.id.txt_fpass);
            txt_fpass.setVisibility(View.VISIBLE);
            txt_fpass.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    callTermRP();
                }
            });

            mtxt_not_member = (TextView) findViewById(R.id.txt_not_member);
            mtxt_signup = (TextView) findViewById(R.id.txt_signup);
            mtxt_not_member.setVisibility(View.GONE);
            mtxt_signup.setVisibility(View.GONE);
            // The sign-up prompt and link are shown only in the "b2c" flavor; the other flavors
            // keep both hidden.
            if("b2c".equals(BuildConfig.FLAVOR)) {
                mtxt_not_member.setVisibility(View.VISIBLE);
                mtxt_signup.setVisibility(View.VISIBLE);
                mtxt_signup.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        showRegisterPage();
                    }
                });
            }
            // These limits (11 for "b2c", 6 otherwise) equal the exact lengths that callTermRP and
            // showEvents require, so a maximal-length entry is the only one those checks accept.
            InputFilter[] userFilterArray = null;
            if("b2c".equals(BuildConfig.FLAVOR)){
               userFilterArray = new InputFilter[1];
                userFilterArray[0] = new InputFilter.LengthFilter(11);
                muser.setFilters(userFilterArray);
            }else{
                userFilterArray = new InputFilter[1];
                userFilterArray[0] = new InputFilter.LengthFilter(6);
                muser.setFilters(userFilterArray);
            }
            // An ID longer than three characters is treated as already fixed: the field is locked
            // and focus moves straight to the password.
            if(ware.TERMINAL_ID.length()>3){
                muser.setEnabled(false);
                mpass.requestFocus();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Starts password recovery. The ID must have exactly the flavor's length; request "1301" is
     * sent with code 8, so the reply lands in UpdateDisplay's ti == 8 branch, which opens the
     * security question dialog.
     */
    private void callTermRP() {
        try {
            String terminalID = muser.getText().toString();
            int userlimit = 6;
            if ("b2c".equals(BuildConfig.FLAVOR)){
                userlimit = 11;
            }
            if (terminalID.length() == userlimit) {
                MiddleWare ware = MiddleWare.GetInstance();
                // TERMINAL_ID is assigned before getTXNHeader is called, the same order showEvents
                // uses for login.
                ware.TERMINAL_ID = terminalID;
                String strBuff = "1301 " + ware.getTXNHeader() + "~" + ware.VERSION ;
                mAuthTask = new LoginTask(this, 8,0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread
                // pool executor is chosen to let several requests run in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
                } else {
                    mAuthTask.execute(new byte[][]{strBuff.getBytes()});
                }
            }else{
                shortMessage(mpass, getString(R.string.login_valuser));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends request "300". flag 1 is the login chain, whose reply goes on to fetch games; flag 56
     * is the service-list path, whose reply triggers callFileUP(5) only when upadte is 1.
     */
    private void callTermDetails(int flag, int upadte) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            String strBuff = "300 " + ware.getTXNHeader()+ "~" + ware.VERSION ;
            mAuthTask = new LoginTask(this, flag,upadte, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends request "200" with a fixed "1" field. flag 2 continues the login chain to showMenu;
     * flag 55 is the service-list path and calls callFileUP(3) only when upadte is 1.
     */
    private void callAvail(int flag, int upadte) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();

            String strBuff = "200 " + ware.getTXNHeader() +"~"+"1"+ "~" + ware.VERSION ;
            mAuthTask = new LoginTask(this, flag,upadte, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Sends request "700" with no version field. The flag passed in (3 or 5) selects which
     * UpdateDisplay branch shows the reply's message field.
     */
    private void callFileUP(int flag) {
        try {

            MiddleWare ware = MiddleWare.GetInstance();

            String strBuff = "700 " + ware.getTXNHeader();
            mAuthTask = new LoginTask(this, flag,0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Sends request "970" after a host change. Code 3 routes the reply to the same branch as
     * callFileUP(3), which calls MiddleWare.stopListner before showing the message.
     */
    private void callIPUpdate() {
        try {

            MiddleWare ware = MiddleWare.GetInstance();

            String strBuff = "970 " + ware.getTXNHeader();
            mAuthTask = new LoginTask(this, 3,0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Requests mail with "1200" under code 6; upadte travels with the task so the reply can resume
     * updateLoginSub with the same value.
     */
    private void callMail(int upadte) {
        try {

            MiddleWare ware = MiddleWare.GetInstance();

            String strBuff = "1200 " + ware.getTXNHeader();
            mAuthTask = new LoginTask(this, 6,upadte, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Acknowledges the mail IDs returned by storeMail with "1201"; the code 7 reply only resumes
     * updateLoginSub.
     */
    private void callMailAck(String ids, int upadte) {
        try {

            MiddleWare ware = MiddleWare.GetInstance();

            String strBuff = "1201 " + ware.getTXNHeader()+"~"+ids;
            mAuthTask = new LoginTask(this, 7,upadte, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
            } else {
                mAuthTask.execute(new byte[][]{strBuff.getBytes()});
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Requests the sports list with "2101" under code 9. Every outcome for code 9 in
     * UpdateDisplay, including an empty or failed reply, ends in showSportsMenu, which opens
     * MainActivity.
     */
    private void callSports() {
        try {

            MiddleWare ware = MiddleWare.GetInstance();
            String strBuff = "2101 " + ware.getTXNHeader();
            mAuthTask = new LoginTask(this, 9,0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
        } catch (Exception ex) {
        }
    }
    /**
     * type 1 is the exit button. Otherwise a stored last transaction takes priority over login:
     * while getLastTans returns a row, the method always returns before checking the credentials.
     */
    private void showEvents(int type) {
        try {
            if (type == 1) {
                this.finish();
                return;
            }
            MiddleWare ware = MiddleWare.GetInstance();
            Parivarthanai lastTans = getLastTans();
            if (lastTans != null) {
                // Stored transaction text is decrypted before it is either resent or split into
                // fields.
                String lastTansBuf = MiddleWare.decrypt(lastTans.Thagaval);
                // State 1 resends the stored buffer unchanged under code 11; the ti == 11 branch
                // then records the reply with state 2.
                if (lastTans.Thagaval_Nilavaram == 1) {
                    mAuthTask = new LoginTask(this, 11, 0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{lastTansBuf.getBytes()});
                    } else {
                        mAuthTask.execute(new byte[][]{lastTansBuf.getBytes()});
                    }
                } else if (lastTans.Thagaval_Nilavaram == 2) {
                    String[] lastTansArry = lastTansBuf.split("[~]");
                    if (lastTansArry[0].equals("0")) {
                        ware.ProcessFiles();
                        Parivarthanai.reset();
                        ware.showMessage(this, "Last transaction printing Completed.Login Again", "OK", 0, 0);
                    } else {
                        Parivarthanai.reset();
                        ware.showMessage(this, lastTansArry[1], "OK", 0, 0);
                    }
                }
                return;
            }
            // The length check must match the InputFilter set in onCreate, or valid IDs could
            // never pass.
            int userlimit = 6;
            if ("b2c".equals(BuildConfig.FLAVOR)){
                userlimit = 11;
            }
            String terminalID = muser.getText().toString();
            if (terminalID.length() == userlimit) {
                String password = mpass.getText().toString();
                // Only a minimum of four characters is enforced here.
                if (password.length() >= 4) {

                    String referalCode=Kuripu.getReferal();
                    ware.TERMINAL_ID = terminalID;
                    // Login payload: "100 " + header, then '~'-separated password, version,
                    // "Android,deviceId,referral" and a trailing "0". The reply is handled by the
                    // ti == 0 branch.
                    String strBuff = "100 " + ware.getTXNHeader() + "~" + password + "~" + ware.VERSION + "~Android," + ware.DEVICE_ID +","+referalCode +"~0";

                     mAuthTask = new LoginTask(this, 0, 0, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{strBuff.getBytes()});
                    } else {
                        mAuthTask.execute(new byte[][]{strBuff.getBytes()});
                    }
                } else {
                    shortMessage(muser, "Enter Valid Password");
                    mpass.requestFocus();
                }
            } else {
                shortMessage(muser, getString(R.string.login_valuser));
                muser.requestFocus();
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Called on successful login. An empty CONFIG_ID triggers updateMudhal with 1; separately,
     * when isMudhal is false for this terminal, updateMudhal runs with 0. Both calls can happen in
     * one pass.
     */
    private void writeInit() {
        try {
            MiddleWare ware = MiddleWare.GetInstance();


            if (ware.CONFIG_ID.length() <= 0) {
                ware.updateMudhal(1, ware.TERMINAL_ID);
            }
            if (!ware.isMudhal(ware.TERMINAL_ID)) {
                ware.updateMudhal(0, ware.TERMINAL_ID);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fields 1 and 2 of the reply are the new host values; a missing field stays "". For example
     * "9~A~B" gives hostIP "A" and strHost "B", while "9" alone passes two empty strings. The IP
     * update request is then sent.
     */
    private void updateDyanamicIP(String resp) {
        try {
            String[] dynamicIP = resp.split("[~]");
            String hostIP = "",strHost="";
            try {
                hostIP = dynamicIP[1];
            } catch (Exception ex) {
            }
            try {
                strHost = dynamicIP[2];
            } catch (Exception ex) {
            }
            MiddleWare ware = MiddleWare.GetInstance();
            ware.updateMudhal(hostIP, strHost);
            callIPUpdate();
        } catch (Exception ex) {
        }
    }

    /**
     * Any message without ".apk" in it is silently ignored, so no update is started.
     */
    private void callVersionUpadtion(String message) {
        try {
            if (message.contains(".apk")) {
                UpdateVersionApp uv = new UpdateVersionApp(LoginActivity.this, this, progress, getString(R.string.app_name), getString(R.string.app_wait));
                uv.execute(message);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Processes the stored files before requesting the sports list, so MainActivity opens with
     * both loaded.
     */
    private void showMenu() {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            ware.ProcessFiles();
            callSports();

        } catch (Exception ex) {
        }
    }

    /**
     * Field 4 is expected as four '@'-separated parts that are stored as mail. The third part,
     * with '|' turned into line breaks, becomes the dialog text. If the split or store fails, the
     * raw field is shown instead. Pressing OK continues the login with the same fields.
     */
    private void updateMessage(final String[] message) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            String msg = message[4];
            try {
                String[] block_info = message[4].split("@");
                ware.storeMail(block_info[0], block_info[1], block_info[2], block_info[3]);
                // The replacement happens after storeMail, so the stored text keeps its '|'
                // separators. For example, "a|b" is displayed as two lines.
                block_info[2] = block_info[2].replace('|', '\n');
                msg = block_info[2];
            } catch (Exception ex) {
            }

            new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name))
                    .setMessage(msg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    updateLogin(message);
                }
            }).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Chooses the next login step. Missing terminal details are fetched first (code 1, which then
     * fetches games). Otherwise games are refetched when upadte is 1 or no download is available.
     * In the remaining case the menu opens directly.
     */
    private void updateLoginSub(int upadte) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            if (!ware.isTermAvail()) {
                callTermDetails(1,0);
            } else {
                if(upadte==1 || !ware.isDownalodAvail()){
                    callAvail(2,0);
                }else{
                    showMenu();
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Finishes a successful login from the reply fields. Field 10 "1" diverts to the security
     * question screen and skips everything else. Field 3 is the update flag, field 5 the credit
     * limit, field 6 a number passed to SyncTVN, field 8 whether mail is pending, and field 9 a
     * comma list of statuses.
     */
    private void updateLogin(final String[] message) {
        try {
            Kuripu.reomeReferal();
            if((message[10]).equals("1")){
               try{
                   startActivity(new Intent(this, SecQuestionActivity.class));
                   return;
               }catch (Exception ex){}
            }
           // A missing or non-numeric field 3 falls back to 1, which forces the games list to be
           // refetched in updateLoginSub.
           int upadte =  1;
            try{
                upadte =  Integer.parseInt(message[3]);
            }catch (Exception ex){
               upadte =  1;
            }
            MiddleWare ware = MiddleWare.GetInstance();
            ware.CR_LIMIT = message[5];
             ware.SyncTVN(-1, Integer.parseInt((message[6])));
            if((message[8]).equals("1")){
                callMail(upadte);
            }else {
                 updateLoginSub(upadte);
            }

            // PA_TERMINAL becomes true if any entry equals "1". For example "0,1,0" sets it true
            // and "0,0" leaves it false.
            String[] ps_data = (message[9]).split("[,]");
            ware.PA_TERMINAL = false;
            for (String psstatus : ps_data) {
                if(psstatus.equals("1")){
                    ware.PA_TERMINAL = true;
                    break;
                }
            }
        } catch (Exception ex) {
          }
    }
    /**
     * Field 1 is the message shown and field 3 the security question passed to PasswordActivity as
     * the "ques" extra. The dialog cannot be cancelled, so OK is the only way past it.
     */
    private void showRP(String message) {
        try {

            String[] infodata = message.split("[~]");
            final String strSecQ = infodata[3];
            new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name))
                    .setMessage(infodata[1]).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    Intent intent = new Intent(LoginActivity.this, PasswordActivity.class);
                    intent.putExtra("ques", strSecQ);
                    startActivity(intent);
                    d.dismiss();
                }
            }).show();

        } catch (Exception ex) {
        }
    }
     /**
      * The login screen is finished so that going back from registration does not return here.
      */
     private void showRegisterPage() {
        try {
            startActivity(new Intent(this, RegisterActivity.class));
            this.finish();
        } catch (Exception e) {
        }
    }
    /**
     * Single entry point for replies. flag 0 carries short raw bytes or null from LoginTask; flag
     * 1 reads the text from net_obj. ti is the request code the task was built with and selects
     * the branch; req_upadte is the update flag that travels with it. The keyboard and any
     * progress dialog are cleared before any branch runs.
     */
    public void UpdateDisplay(int flag, int ti, int req_upadte, byte[] resp, BetNetData net_obj) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(this);
            try {
                if (progress != null) {
                    progress.dismiss();
                    // Setting the field to null also stops LoginTask's delayed Runnable from
                    // showing this dialog later.
                    progress = null;
                }
            } catch (Exception ex) {

            }
            if (flag == 0) {

                if (resp != null) {
                    // Raw replies longer than three bytes are reported as a conversion issue; only
                    // shorter codes are translated by getMessage.
                    if (resp.length > 3) {
                        ware.showMessage(this, "Conversion Issue", getString(R.string.ok), 0, 1);
                    } else {
                        // The sports request never stops the flow on failure: "1~" makes
                        // showSportsMenu skip loading and just open MainActivity.
                        if (ti == 9) {
                            showSportsMenu("1~");
                        } else {
                            ware.showMessage(this, ware.getMessage(this, resp), getString(R.string.ok), 0, 1);
                        }
                    }
                } else {
                    if (ti == 9) {
                        showSportsMenu("1~");
                    } else {
                        ware.showMessage(this, getString(R.string.empty), getString(R.string.ok), 1, 1);
                    }
                }

            } else if (flag == 1) {
                String responseData = net_obj.getDATA();
                if (responseData != null) {
                    // Replies of five characters or fewer are treated the same as an empty reply.
                    if (responseData.length() > 5) {
                        if(MiddleWare.DEBUG){
                            Log.d("LoginActivity","UpdateDisplay: "+responseData);
                        }
                        if (ti == 0) {
                            String[] menuData = responseData.split("[~]");
                            // Field 0 is the status of the login reply; codes other than 0, 6, 7,
                            // 8 and 9 show field 1 as the error text.
                            switch (menuData[0]) {

                                case "0":
                                    // The password field is cleared once the login succeeds.
                                    mpass.setText("");
                                    ware.setVCLOCK(menuData[1], menuData[2]);
                                    writeInit();
                                    // A field 11 longer than three characters means banners are
                                    // due. The banner path later resumes with the same fields
                                    // through updateMessage or updateLogin.
                                    if((menuData[11]).length()>3){
                                        updateBanner(menuData);
                                    }else{
                                        if((menuData[4]).length()>3){
                                            updateMessage(menuData);
                                        }else{
                                            updateLogin(menuData);
                                        }
                                    }
                                    break;

                                case "8":
                                    callAppStore(this, responseData);
                                    break;
                                case "6":
                                    callVersionUpadtion(menuData[1]);
                                    break;
                                // Field 1 lists services, and only the last entry gets update flag
                                // 1. For example "TermDetails,AvailGames" calls
                                // callTermDetails(56,0) and then callAvail(55,1), so only the
                                // games reply goes on to callFileUP(3). Unknown names are skipped.
                                case "7":
                                    String[] services = menuData[1].split("[,]");
                                    for (int s = 0; s < services.length; s++) {
                                        if (services[s].equalsIgnoreCase("AvailGames")) {
                                            if (s == (services.length - 1)) {
                                                callAvail(55, 1);
                                            } else {
                                                callAvail(55, 0);
                                            }
                                        } else if (services[s].equalsIgnoreCase("TermDetails")) {
                                            if (s == (services.length - 1)) {
                                                callTermDetails(56, 1);
                                            } else {
                                                callTermDetails(56, 0);
                                            }
                                        }
                                    }
                                    break;
                                case "9":
                                    updateDyanamicIP(responseData);
                                    break;
                                default:
                                    ware.showMessage(this, menuData[1], getString(R.string.ok), 0, 5);

                                    break;
                            }
                        } else if (ti == 1) {
                            // Terminal details are saved before the games request that continues
                            // the login chain.
                            ware.setTermDetails(responseData);
                            callAvail(2,0);
                        } else if (ti == 2) {
                            // Games text has the form "1$..." on success. substring(2) drops the
                            // status and the '$'. A list of three characters or fewer is not
                            // written, yet showMenu still runs either way.
                            String[] games = responseData.split("[$]");
                            if (games[0].equals("1")) {
                                String gamesList = responseData.substring(2);
                                if (gamesList.length() > 3) {
                                    ware.WriteGames(gamesList,0);
                                }
                            }
                            showMenu();
                        } else if (ti == 3) {
                            MiddleWare.stopListner("0~SUCESS");
                            ware.showMessage(this, responseData.split("[~]")[1], getString(R.string.ok), 0, 1);
                        } else if (ti == 4 || ti == 5) {
                            ware.showMessage(this, responseData.split("[~]")[1], getString(R.string.ok), 0, 1);
                        } else if (ti == 6) {
                            // Reply status "0" means mail follows after the first two characters;
                            // the IDs returned by storeMail are acknowledged. Any other status
                            // skips straight to the next login step with the same update flag.
                            String[] games = responseData.split("[~]");
                            if (games[0].equals("0")) {
                                 String mail_resp  = ware.storeMail(responseData.substring(2));
                                callMailAck(mail_resp,req_upadte);
                            } else {
                                updateLoginSub(req_upadte);
                            }
                        } else if (ti == 7) {

                            updateLoginSub(req_upadte);
                        } else if (ti == 8) {
                            String[] infodata = responseData.split("[~]");
                            if (infodata[0].equals("0")) {
                                showRP(responseData);
                            } else {
                                ware.showMessage(this, infodata[1], getString(R.string.ok), 0, 1);
                            }
                        } else if (ti == 9) {
                            showSportsMenu(responseData);
                        }else if (ti == 11) {
                            // On success the reply is stored with state 2 and the record reset, so
                            // the next login press no longer resends it.
                            String[] lastTansArry = responseData.split("[~]");
                            if (lastTansArry[0].equals("0")) {
                                ware.ProcessFiles();
                                ware.insertParivathanai(responseData, 2);
                                Parivarthanai.reset();
                                ware.showMessage(this, "Last transaction Completed.Login Again", "OK", 0, 0);
                            } else {
                                Parivarthanai.reset();
                                ware.showMessage(this, lastTansArry[1], "OK", 0, 0);
                            }
                        }else if (ti == 55) {
                            String[] games = responseData.split("[$]");
                            if (games[0].equals("1")) {
                                String gamesList = responseData.substring(2);
                                if (gamesList.length() > 3) {
                                    ware.WriteGames(gamesList,0);
                                }
                                if(req_upadte==1){
                                     callFileUP(3);
                                }
                            }
                        }else if (ti == 56) {
                            ware.setTermDetails(responseData);
                            if(req_upadte==1){
                                callFileUP(5);
                            }
                          }
                        }else {
                        if (ti == 9) {
                            showSportsMenu("1~");
                        } else {
                            ware.showMessage(this, getString(R.string.empty), getString(R.string.ok), 0, 1);
                        }
                    }
                } else {
                    if (ti == 9) {
                        showSportsMenu("1~");
                    } else {
                        ware.showMessage(this, getString(R.string.empty), getString(R.string.ok), 1, 1);
                    }
                }
            }
        } catch (Exception ex) {


        }
    }


    /**
     * Detaching before the activity goes away means a later onPostExecute finds a null activity;
     * the resulting exception is caught there and the reply is dropped.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mAuthTask != null) {
                mAuthTask.detach();
                mAuthTask = null;
            }
            if (progress != null) progress.dismiss();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }




    /**
     * Static so it holds no implicit reference to the activity; the only link is the activity
     * field, which attach sets and detach clears.
     */
    private static class LoginTask extends AsyncTask<byte[], Void, byte[]> {
        LoginActivity activity;
        int trycnt, timeout, flag,upadte;

        /**
         * The isOnline check runs in the constructor, on the calling thread, before the task is
         * executed.
         */
        LoginTask(LoginActivity activity, int flag, int upadte,int timeout, int trycnt) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                this.upadte = upadte;
                attach(activity);
                MiddleWare ware = MiddleWare.GetInstance();
                ware.isOnline(activity);
            } catch (Exception ex) {
            }
        }

        /**
         * Detach the task or the Activity and task will leak
         */
        void detach() {
            // Any callback that runs after this throws on the null activity and ends in that
            // callback's catch.
            activity = null;
        }

        /**
         * Attach the task and Activity
         *
         * @param activity activity
         */
        void attach(LoginActivity activity) {
            try {
                this.activity = activity;
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare ware = MiddleWare.GetInstance();
                if (activity.progress == null) {
                    activity.progress = new ProgressDialog(activity);
                }
                activity.progress.setTitle(activity.getString(R.string.app_name));
                activity.progress.setMessage(activity.getString(R.string.app_wait));
                activity.progress.setCancelable(false);
                activity.progress.setIcon(R.mipmap.ic_launcher);
                activity.progress.setIndeterminate(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field is read when the delay expires. If UpdateDisplay has
                            // already nulled it, the dialog is never shown.
                            if (activity.progress != null) {
                                activity.progress.show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, ware.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception ex) {
                Log.d("SSSSS", "testingse" + ex.toString());
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // The first payload is sent with the request code and update flag packed into one
            // array as {flag, upadte}; the activity is passed along too.
            return MiddleWare.communication(null, activity, null, new int[]{flag,upadte}, null, null, timeout, params[0], trycnt);
        }

        @Override
        protected void onPostExecute(final byte[] resp) {
            try {
                if (resp != null) {
                    // Replies of four or more bytes lead to no call from here; only null or
                    // replies under four bytes reach UpdateDisplay with flag 0.
                    if (resp.length < 4) {
                        activity.UpdateDisplay(0, flag, upadte,resp, null);
                    }
                } else {
                    activity.UpdateDisplay(0, flag, upadte,null, null);
                }
            } catch (Exception ex) {
            }
        }
    }



    /**
     * Snackbar text and background are recolored from the app palette; failures are ignored so a
     * message never breaks the caller.
     */
    private void shortMessage(View view, String message) {
        try {
            Snackbar mdSndBar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            View sbView = mdSndBar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.yellow_datetime_game_header));
            mdSndBar.show();
        } catch (Exception e) {
        }
    }


    /**
     * A reply starting with "0~" loads the sports list from the rest of the text; anything else,
     * such as the "1~" used on failures, only opens MainActivity.
     */
    private void showSportsMenu(String responseData) {
        try {
            // charAt(1) throws on a one-character reply, so the catch skips opening MainActivity
            // as well.
            if (responseData.charAt(0) == '0' && responseData.charAt(1) == '~') {
                String gameslist = responseData.substring(2);
                MiddleWare ware = MiddleWare.GetInstance();
                ware.ProcessFiles_Sports(gameslist);

            }

            startActivity(new Intent(this, MainActivity.class));

        } catch (Exception ex) {

        }

    }
    private void callAppStore(Context context, String message) {
        try {
            // Drops the status digit and '~' so only the message text is shown; a reply of two
            // characters or fewer is shown as-is.
            if (message.length() > 2) {
                message = message.substring(2);
           }
           final String application_name = context.getResources().getString(R.string.app_name);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setCancelable(false).setIcon(R.mipmap.ic_launcher).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String appPackageName = getPackageName();
                    try {
                        // The store app is tried first; when no activity handles that URI, the
                        // same package page is opened in a browser instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(application_name);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.show();
        } catch (Exception ex) {
        }
    }
   /**
    * Field 11 is "date,count". For example "D,3" downloads three banners named with D. A
    * non-numeric count ends in the catch, and the login does not continue from here.
    */
   private void updateBanner(String[] message) {
        try {
            String blocks_info = message[11];
            String[] banner_data = blocks_info.split("[,]");
            download_Banner(message,banner_data[0],Integer.parseInt(banner_data[1].trim()));
        } catch (Exception ex) {
        }
    }
    /**
     * Removes every "banner_" .jpg/.jpeg file whatever its date, so a new banner set fully
     * replaces the old one.
     */
    private void deleteBanner(){
        try{
            File dir = getApplicationContext().getDir("GIV", Context.MODE_PRIVATE); //Creating an internal dir;
            if (!dir.exists())
            {
                dir.mkdirs(); //Creating dir
            }
            if (dir.exists())
            {
                File[] filecheck = dir.listFiles(new FileFilter() {
                    public boolean accept(File f) {
                        // Both the extension and the "banner_" prefix must match, so other images
                        // in the directory are kept.
                        return (f.getPath().endsWith(".jpg")||f.getPath().endsWith(".jpeg")) && f.getName().startsWith("banner_");
                    }
                });
                for (File file : filecheck)
                {
                    try{
                        file.delete();
                    }catch (Exception exx){}
                }
            }
        }catch (Exception ex){}

    }
    /**
     * termDetails is the whole login reply, kept so the flow can resume after the download. When
     * the cached count already matches, the download is skipped and the login continues at once.
     */
    private void download_Banner(String[] termDetails,String strDate,int img_cont) {
        try {
            if(!chkBanner(strDate,img_cont)){
                // The array holds two URLs per image: indexes 0..count-1 use the first scheme and
                // count..2*count-1 the second, with the same file names. For example count 2 gives
                // four URLs for banner 1, 2, 1, 2.
                String[] downloadUrl = new String[img_cont*2];
                for (int k = 0; k < img_cont; k++) {
                    downloadUrl[k] = "http://banners.example/Mobile/img/Banners/banner_"+strDate+"_"+(k + 1)+".jpg";
                }
                for (int c = 0; c < img_cont; c++) {
                    downloadUrl[(img_cont)+c] = "https://banners.example/Mobile/img/Banners/banner_"+strDate+"_"+(c + 1)+".jpg";
                }
                // The task continues the login in its onPostExecute, whatever the download result.
                new DownloadFile(this, this, progress, getString(R.string.app_name), getString(R.string.img_wait), termDetails).execute(downloadUrl);
            }else{
                if ((termDetails[4]).length() > 3) {
                    updateMessage(termDetails);
                } else {
                    updateLogin(termDetails);
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Returns true when the cached files for this date number exactly RCount. On a mismatch it
     * clears all banners and returns false. If an exception occurs, it reports true so no download
     * is attempted.
     */
    private boolean chkBanner(String imageName,int RCount) {
        try {
            int imageCount = getImageCount(imageName);
            if (imageCount!=RCount) {
                deleteBanner();
                return false;
            }else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }
    /**
     * Counts "banner_" .jpg/.jpeg files whose name contains strDate; a missing directory yields 0.
     */
    private int getImageCount(String strDate) {
        int count = 0;
        try {
            File dir = getApplicationContext().getDir("GIV", Context.MODE_PRIVATE); //Creating an internal dir;
            if (dir.exists())
            {
                File[] filecheck = dir.listFiles(new FileFilter() {
                    public boolean accept(File f) {
                        return (f.getPath().endsWith(".jpg")||f.getPath().endsWith(".jpeg")) && f.getName().startsWith("banner_") && f.getName().contains(strDate);
                    }
                });
                count= filecheck.length;
            }
        } catch (Exception e) {

        }
        return count;
    }

    // Removes truncated banner images (under 1 KB) left in the banner directory.
    private void isValidBanner() {
        try {
            File dir = getApplicationContext().getDir("GIV", Context.MODE_PRIVATE);
            if (dir.exists()) {
                // The filter is used for its side effect: each file is checked once as the
                // directory is listed, and the returned array is discarded.
                dir.listFiles(new FileFilter() {
                    public boolean accept(File f) {
                        String path = f.getPath();
                        // Any .jpg or .jpeg under 1024 bytes is deleted, not only names starting
                        // with "banner_".
                        if ((path.endsWith(".jpg") || path.endsWith(".jpeg")) && f.length() < 1024L) {
                            f.delete();
                        }
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Inner, not static, so onPostExecute can call the activity's updateMessage and updateLogin
     * directly.
     */
    public class DownloadFile extends AsyncTask<String, Integer, Integer> {
        String msg, Title;
        ProgressDialog progressdlg;
        Activity activity;
        Context context;
        String[] fields;

        /**
         * progress may be null; onPreExecute then creates a new dialog. fields is the login reply
         * used to resume afterwards.
         */
        public DownloadFile(Context context, Activity activity, ProgressDialog progress, String Title, String msg, String[] fields) {
            try {
                this.activity = activity;
                this.progressdlg = progress;
                this.Title = Title;
                this.msg = msg;
                this.context = context;
                this.fields = fields;
            } catch (Exception e) {

            }
        }

        /**
         * Switches the dialog to a horizontal bar from 0 to 100 for per-file percentages.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressdlg == null) {
                    progressdlg = new ProgressDialog(activity);
                }
                progressdlg.setCancelable(false);
                progressdlg.setTitle(Title);
                progressdlg.setMessage(msg);
                progressdlg.setIndeterminate(false);
                progressdlg.setIcon(R.mipmap.ic_launcher);
                progressdlg.setMax(100);
                progressdlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressdlg.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                progressdlg.setIndeterminate(false);
                progressdlg.setMax(100);
                // values[0] is the percentage of the current file only, so the bar restarts for
                // each URL.
                progressdlg.setProgress(values[0]);
            } catch (Exception e) {
            }
        }

        /**
         * Downloads every URL into the "GIV" directory. It returns 1 once all URLs were saved, 2
         * on OutOfMemoryError, and 0 otherwise, including when any other exception ends the loop
         * early.
         */
        @Override
        protected Integer doInBackground(String... aurl) {
            try {
                int count;
                // The target is every URL passed in, both schemes included, so returning 1 needs
                // all 2*count downloads to succeed.
                int img_countx =  aurl.length;
                int sta_cont = 0;
                for (String urlx : aurl) {
                    try {
                        // The local file name is the last path segment, so both URLs for one
                        // banner write the same file and the later download replaces the earlier
                        // one.
                        String filelx = urlx.substring(urlx.lastIndexOf('/') + 1);
                        URL urlconx = new URL(urlx);
                        HttpURLConnection connection = (HttpURLConnection) urlconx.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoOutput(false);
                        connection.connect();
                        int lengthOfFile = connection.getContentLength();
                        // Files with an unknown length (-1) or 1024 bytes or less are skipped and
                        // not counted, which matches the size check in isValidBanner.
                        if(lengthOfFile>1024){
                            String filePath = context.getDir("GIV", Context.MODE_PRIVATE).getAbsolutePath(); //Creating an internal dir;
                            File extDir = new File(filePath);
                            // mkdirs returns false when the directory already exists, so this log
                            // line does not by itself mean failure.
                            boolean dirMade =extDir.mkdirs();
                            if(dirMade!=true){Log.d("UV","Dir not creat");}
                            File fileXS = new File(extDir, filelx);
                            // Any older copy is deleted first, so the write starts from an empty
                            // file.
                            if (fileXS.exists()) {
                                boolean deleted = fileXS.delete();
                                if(deleted!=true){Log.d("UV","file not deleted");}
                            }
                            InputStream inputXS = connection.getInputStream();
                            FileOutputStream fosXS = new FileOutputStream(fileXS);
                            byte data[] = new byte[1024];
                            long total = 0;
                            try {
                                while ((count = inputXS.read(data)) != -1) {
                                    total += count;
                                    // Percent of this file: total * 100 / length. For example,
                                    // with 2048 bytes, the first 1024-byte read gives 50. total is
                                    // a long, so the product cannot overflow int.
                                    int progress = (int) (total * 100 / lengthOfFile);
                                    publishProgress(progress);
                                    fosXS.write(data, 0, count);
                                }
                            } finally {
                                // The finally block closes the streams and the connection even
                                // when a read or write throws; that exception then leaves the loop
                                // through the outer catch.
                                fosXS.close();
                                inputXS.close();
                                connection.disconnect();
                            }
                            sta_cont++;
                        }

                        // Checked after each URL, so the success return happens right after the
                        // last successful download.
                        if (img_countx == sta_cont) {
                            return 1;
                        }
                    } catch (OutOfMemoryError ex) {
                        // Running out of memory stops the remaining downloads with result 2.
                        return 2;
                    }
                }
            } catch (Exception e) {
                Log.e("UpdateAPP", "Update error! " + e.toString());
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            // Reached when some URL was skipped or failed; files saved so far are kept.
            return 0;
        }

        /**
         * The result code is not inspected: after a 100 ms pause the login always resumes with the
         * stored fields, as in download_Banner's cached path.
         */
        @Override
        protected void onPostExecute(Integer result) {
            try {
                if (progressdlg != null) {
                    progressdlg.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                Thread.sleep(100);
                // As in UpdateDisplay, a field 4 longer than three characters shows the message
                // dialog first; otherwise the login continues directly.
                if ((fields[4]).length() > 3) {
                    updateMessage(fields);
                } else {
                    updateLogin(fields);
                }
            } catch (Exception ex) {
            }
        }

        /******
         * Checks if external storage is available for read and write
         *****/
        public boolean isExternalStorageWritable() {
            try {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    return true;
                }
            } catch (Exception ex) {
            }
            return false;
        }

        /* Checks if external storage is available to at least read */
        public boolean isExternalStorageReadable() {
            try {
                String state = Environment.getExternalStorageState();
                // Unlike the writable check, a read-only mount also counts here.
                return Environment.MEDIA_MOUNTED.equals(state) ||
                        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
            } catch (Exception ex) {
            }
            return false;
        }
    }
    /**
     * Returns the last row from getAll, or null when there are none or the query throws;
     * showEvents uses null to mean no pending transaction.
     */
    private Parivarthanai getLastTans() {
        Parivarthanai object = null;
        try {
            List<Parivarthanai> rows = Parivarthanai.getAll();
            if (rows != null && rows.size() > 0) {
                object = rows.get(rows.size() - 1);
            }
            return object;
        } catch (Exception ex) {
        }
        return object;
    }
    /**
     * A PasswordTransformationMethod that shows every character as an asterisk.
     */
    private class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Returns a wrapper around the text, so the field's real content is left untouched.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Masks by position only. Each index reads as '*', while length comes from the source so
         * the cursor and selection stay correct.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // This is the important part
            }


            public int length() {
                // Using the source length makes a four-character password show as exactly four
                // asterisks.
                return mSource.length(); // Return default
            }


            /**
             * Unlike charAt, this returns the source characters themselves, not asterisks.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }

        }
    }
}
