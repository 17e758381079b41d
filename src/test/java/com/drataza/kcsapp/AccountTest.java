/*
 * Drives the account screens end to end through AppDriver. Each test starts a real activity, types
 * into its fields, taps buttons, waits for the dialog text the app shows, and taps that dialog's
 * positive button. It then checks both the screen the app moved to and the account record read
 * back through state.account. Static state in Kuripu and MiddleWare outlives a single test, so the
 * timeout test restores what it changes.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.drataza.core.MiddleWare;
import com.drataza.server.State;
import com.drataza.tables.Kuripu;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2, J7, J8, J10, J11: registration, passwords, security questions, referrals, logout. */
public class AccountTest extends AppTest {
    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills every field with a matching password and confirmation, but neither ticks the terms box
     * nor presses register, so each caller chooses that order.
     */
    private static Activity registerForm(String mobile) throws Exception {
        Activity reg = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(reg, R.id.editText, mobile);
        type(reg, R.id.editText1, "Ama Mensah");
        type(reg, R.id.editText_2, "ama@mail.example");
        type(reg, R.id.editText3, "secret");
        type(reg, R.id.editText4, "secret");
        return reg;
    }

    @Test
    public void registerThenLoginWithTheNewNumber() throws Exception {
        Activity reg = registerForm("09876543210");
        // Pressing register before ticking the terms box must only raise a reminder, and the form
        // stays open.
        reg.findViewById(R.id.register_btn).performClick();
        assertTrue(AppDriver.waitDialog(1000, "Check Terms & condition"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Ticking the box shows the terms text, which must be accepted before register is pressed
        // again.
        reg.findViewById(R.id.chk_terms).performClick();
        assertTrue(AppDriver.waitDialog(1000, reg.getString(R.string.showterms_txt)));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        reg.findViewById(R.id.register_btn).performClick();
        // waitDialog keeps idling the main looper until the text shows, so the long limit leaves
        // room for the registration request to finish.
        assertTrue(AppDriver.waitDialog(15000, "Registration successful"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // follow starts whichever activity the app asked for next, here the login screen.
        Activity login = AppDriver.follow(2000);
        assertTrue(login instanceof LoginActivity);
        EditText id = login.findViewById(R.id.editText);
        assertEquals("09876543210", id.getText().toString());
        // The new number arrives pre-filled and locked, so only the password can be typed.
        assertFalse(id.isEnabled());
        State.Account a = state.account("09876543210");
        assertEquals("Ama Mensah", a.name);
        assertEquals("secret", a.password);

        // A second registration of the same number must be refused. The terms dialog is dismissed
        // at once because clickDialog acts on the dialog already showing.
        Activity again = registerForm("09876543210");
        again.findViewById(R.id.chk_terms).performClick();
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        again.findViewById(R.id.register_btn).performClick();
        assertTrue(AppDriver.waitDialog(15000, "This mobile number is already registered"));
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSecurityAnswers() throws Exception {
        account("09123456789", "pass1", 100);
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.editText, "09123456789");
        // Forgot password works from the number in the id field and leads to PasswordActivity.
        login.findViewById(R.id.txt_fpass).performClick();
        assertTrue(AppDriver.waitDialog(15000, "Answer your security questions"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Activity pw = AppDriver.follow(2000);
        assertTrue(pw instanceof PasswordActivity);
        ((Spinner) pw.findViewById(R.id.sec_spinner1)).setSelection(2);
        ((Spinner) pw.findViewById(R.id.sec_spinner2)).setSelection(3);
        // Spinner positions 2 and 3 with these answers must be rejected with the sec_val message.
        type(pw, R.id.sec_ans1, "Max");
        type(pw, R.id.sec_ans2, "London");
        pw.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.waitDialog(1000, pw.getString(R.string.sec_val)));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Only the first answer changes, and the test expects this one to be accepted despite its
        // surrounding spaces and its letter case.
        type(pw, R.id.sec_ans1, " rex ");
        pw.findViewById(R.id.btn_ok).performClick();
        // A correct pair reveals the password layout with the current password filled in, and the
        // same OK button then submits the new one.
        assertTrue(pw.findViewById(R.id.pwd_layout).isShown());
        assertEquals("pass1", ((EditText) pw.findViewById(R.id.editText1)).getText().toString());
        type(pw, R.id.editText2, "newpass");
        type(pw, R.id.editText3, "newpass");
        pw.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.waitDialog(15000, "Your password has been changed"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pw.isFinishing());
        assertEquals("newpass", state.account("09123456789").password);
    }

    @Test
    public void securityQuestionsAreSetWhenTheLoginAsksForThem() throws Exception {
        State.Account a = account("09123456789", "pass1", 100);
        // With both question numbers at 0, the test expects the login to open SecQuestionActivity
        // instead of the main screen.
        a.q1 = a.q2 = 0;
        // submitLogin only submits, so follow can pick up whichever screen the app opens.
        submitLogin("09123456789", "pass1");
        Activity sq = AppDriver.follow(15000);
        // The message names the activity that opened if the check fails.
        assertTrue(String.valueOf(sq), sq instanceof SecQuestionActivity);
        ((Spinner) sq.findViewById(R.id.sec_spinner1)).setSelection(4);
        ((Spinner) sq.findViewById(R.id.sec_spinner2)).setSelection(5);
        type(sq, R.id.sec_ans1, "Accra Academy");
        type(sq, R.id.sec_ans2, "Jollof");
        sq.findViewById(R.id.validate_btn).performClick();
        assertTrue(AppDriver.waitDialog(15000, "Your security questions have been saved"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sq.isFinishing());
        // Spinner position 4 is stored as question 4, and the answer is stored as typed.
        assertEquals(4, a.q1);
        assertEquals("Jollof", a.a2);
        login("09123456789", "pass1");
    }

    @Test
    public void referrersAreStoredAndSentWithTheNextLogin() throws Exception {
        account("09123456789", "pass1", 100);
        account("09123456780", "pass2", 100);
        // The broadcast is limited to the app's own package, and a short idle lets the receiver
        // store the value in Kuripu.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", "friend1"));
        AppDriver.idle(100);
        assertEquals("friend1", Kuripu.getReferal());
        // The login carries the stored referral to the account and then empties it, so it is sent
        // once.
        login("09123456789", "pass1");
        assertEquals("friend1", state.account("09123456789").referral);
        assertEquals("", Kuripu.getReferal());

        // An invite link opened before install: the link service hands it to the main screen's first call.
        FirebaseDynamicLinks.setPendingLink(Uri.parse("http://site.example/join?invitedby=friend2"));
        // This login brings up the main screen, whose first call reads the pending link's
        // invitedby value, and the next login, to the other account, carries it.
        login("09123456789", "pass1");
        AppDriver.idle(100);
        assertEquals("friend2", Kuripu.getReferal());
        login("09123456780", "pass2");
        assertEquals("friend2", state.account("09123456780").referral);
    }

    @Test
    public void logoutFromTheDrawerAndByDoubleBack() throws Exception {
        account("09123456789", "pass1", 100);
        MainActivity main = login("09123456789", "pass1");
        // Accepting the logout confirmation must finish the main screen and mark the account
        // logged out.
        main.findViewById(R.id.nav_logout).performClick();
        assertTrue(AppDriver.waitDialog(1000, main.getString(R.string.txt_logout)));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.idleUntil(15000, main::isFinishing));
        assertFalse(state.account("09123456789").loggedIn);

        main = login("09123456789", "pass1");
        // A single back press must not ask to log out, but a second one does.
        main.onBackPressed();
        AppDriver.idle(100);
        assertFalse(AppDriver.waitDialog(100, main.getString(R.string.txt_logout)));
        main.onBackPressed();
        assertTrue(AppDriver.waitDialog(1000, main.getString(R.string.txt_logout)));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.idleUntil(15000, main::isFinishing));
        assertFalse(state.account("09123456789").loggedIn);
    }

    @Test
    public void idleTimeoutClosesTheMainScreenAndGameUpdateRefetchesAtLogin() throws Exception {
        account("09123456789", "pass1", 100);
        // Both values are static, so the originals are saved and restored in finally, or the short
        // settings would reach later tests in the same JVM.
        int ping = MiddleWare.PING_DELAY;
        long pause = MiddleWare.PAUSE_INTERVAL;
        try {
            MiddleWare.PING_DELAY = 200;
            MiddleWare.PAUSE_INTERVAL = 1000;
            MainActivity main = login("09123456789", "pass1");
            assertFalse(main.isFinishing());
            // With PING_DELAY 200 and PAUSE_INTERVAL 1000 the main screen must close on its own
            // within 5000 ms of real time.
            assertTrue(AppDriver.idleUntil(5000, main::isFinishing));
        } finally {
            MiddleWare.PING_DELAY = ping;
            MiddleWare.PAUSE_INTERVAL = pause;
        }

        MainActivity main = login("09123456789", "pass1");
        // After Game Update's OK, MiddleWare reports terms and download as not available until the
        // next login fetches them again.
        main.findViewById(R.id.nav_drawupdate).performClick();
        assertTrue(AppDriver.waitDialog(1000, "Game Update.Press OK and Login Again"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // The same instance is checked before and after the login, so the asserts see the refetch
        // on it.
        MiddleWare ware = MiddleWare.GetInstance();
        assertFalse(ware.isTermAvail());
        assertFalse(ware.isDownalodAvail());
        login("09123456789", "pass1");
        assertTrue(ware.isTermAvail());
        assertTrue(ware.isDownalodAvail());
    }
}
