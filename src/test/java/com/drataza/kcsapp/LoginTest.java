package com.drataza.kcsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.drataza.core.MiddleWare;
import com.drataza.server.BettingServer;
import com.drataza.server.State;
import com.drataza.tables.Minanchal;
import com.drataza.tables.Parivarthanai;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4-J6, J9: the login and what its reply leads to. */
public class LoginTest extends AppTest {
    @Test
    public void loginFetchesMailTerminalGamesAndSportsThenOpensTheMainScreen() throws Exception {
        account("09123456789", "pass1", 2500);
        // The mail is addressed to this account's terminal, so the login should fetch it and
        // acknowledge it to the server.
        State.Mail m = new State.Mail();
        m.no = state.newMailNo();
        m.terminal = "09123456789";
        m.title = "Your bonus";
        m.body = "A bonus is on your account";
        m.date = "01/01/25 10:00:00";
        state.mail.add(m);
        MainActivity main = login("09123456789", "pass1");
        // One unread row shows that the fetched mail reached the Minanchal table, and acked shows
        // that the app reported it back to the server.
        assertEquals(1, Minanchal.getUnReadCount());
        assertEquals(Arrays.asList("09123456789"), m.acked);
        // The balance label ends with the seeded balance of 2500, whatever label text comes before
        // it.
        assertTrue(((TextView) main.findViewById(R.id.mobno_balance)).getText().toString().endsWith("2500"));
        MiddleWare ware = MiddleWare.GetInstance();
        assertTrue(ware.isTermAvail());
        assertTrue(ware.isDownalodAvail());
        // The app should hold one sport for each distinct sportId among the server's tournaments,
        // so two tournaments of the same sport count once.
        assertEquals(state.tournaments.stream().map(t -> t.sportId).distinct().count(), ware.getAvailSports().size());
        assertTrue(state.account("09123456789").loggedIn);
    }

    @Test
    public void loginMessageIsShownAndBannersAreDownloadedForTheDashboard() throws Exception {
        account("09123456789", "pass1", 100);
        // Two banners under the key 20250101, which the assertion below expects saved as
        // banner_20250101_1.jpg and banner_20250101_2.jpg in the app's GIV directory.
        state.banners = "20250101,2";
        State.Mail m = new State.Mail();
        m.no = state.newMailNo();
        m.title = "Welcome";
        // atLogin makes this mail a login message, and the pipe in its body appears as a line
        // break in the dialog text awaited below.
        m.body = "Draws every day|Good luck";
        m.date = "01/01/25 10:00:00";
        m.atLogin = true;
        state.mail.add(m);
        Activity login = submitLogin("09123456789", "pass1");
        assertTrue(AppDriver.waitDialog(15000, "Draws every day\nGood luck"));
        File[] banners = RuntimeEnvironment.getApplication().getDir("GIV", Context.MODE_PRIVATE).listFiles();
        // listFiles returns files in no fixed order, so they are sorted before their names are
        // compared.
        Arrays.sort(banners);
        assertEquals("[banner_20250101_1.jpg, banner_20250101_2.jpg]", Arrays.toString(Arrays.stream(banners).map(File::getName).toArray()));
        // The login message is also stored as a mail row.
        assertEquals(1, Minanchal.getAll().size());
        // The main screen opens only after the message is confirmed, which is why follow comes
        // after this click.
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Activity main = AppDriver.follow(15000);
        assertTrue(AppDriver.screenText(login), main instanceof MainActivity);
        // The short idle lets the banner pager's adapter fill before its page count is read.
        AppDriver.idle(300);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void anOlderAppIsSentToTheStoreOrDownloadsTheUpdateAndInstallsIt() throws Exception {
        account("09123456789", "pass1", 100);
        // With the server reporting version 9.0 and no update URL, the app shows the store text
        // and, once confirmed, opens the store page for its own package name.
        state.appVersion = "9.0";
        submitLogin("09123456789", "pass1");
        assertTrue(AppDriver.waitDialog(15000, state.storeText));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = AppDriver.nextStarted();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());

        // With an update URL set, the same login downloads the package over the proxied HTTP side
        // instead of sending the user to the store.
        state.updateUrl = "http://updates.example/app/mlotto-9.0.apk";
        Activity login = submitLogin("09123456789", "pass1");
        Intent[] install = new Intent[1];
        // Polls until an intent has been started and the login screen is finishing; the
        // one-element array lets the lambda hand that intent out to the checks below.
        assertTrue(AppDriver.idleUntil(15000, () -> (install[0] = AppDriver.nextStarted()) != null && login.isFinishing()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package stays in the app's own files; the installer reads it through the FileProvider.
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Both the content URI and the file in filesDir keep the last path segment of the update
        // URL as the file name.
        assertEquals("mlotto-9.0.apk", install[0].getData().getLastPathSegment());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mlotto-9.0.apk").isFile());
        // Reading the content URI back as a zip and finding AndroidManifest.xml as its first entry
        // shows that the provider serves the bytes of the downloaded package.
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install[0].getData()))) {
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
        }
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshOrderFetchesGamesAndTerminalDetailsThenReportsTheUpdate() throws Exception {
        account("09123456789", "pass1", 100);
        // A refresh order naming AvailGames and TermDetails makes the app fetch both before asking
        // the user to log in again.
        state.refresh = "AvailGames,TermDetails";
        submitLogin("09123456789", "pass1");
        assertTrue(AppDriver.waitDialog(15000, "Services updated. Please login again"));
        assertTrue(state.account("09123456789").refreshed);
        assertTrue(MiddleWare.GetInstance().isTermAvail());
        assertTrue(MiddleWare.GetInstance().isDownalodAvail());
        // No activity starts, so the user stays on the login screen.
        assertEquals(null, AppDriver.nextStarted());
    }

    @Test
    public void aMovedAddressSendsTheNextRequestsToTheNewServer() throws Exception {
        account("09123456789", "pass1", 100);
        BettingServer moved = new BettingServer("127.0.0.2", server.getPort());
        moved.start();
        try {
            // The moved server keeps its own copy of the account, and its loggedIn flag proves
            // that the second login reached that server.
            State.Account there = new State.Account("09123456789", "Test User", "", "pass1", 100);
            there.q1 = 2;
            there.q2 = 3;
            moved.state.accounts.put("09123456789", there);
            // movedTo makes the first server's login reply carry the new address.
            state.movedTo = "127.0.0.2";
            Activity login = submitLogin("09123456789", "pass1");
            assertTrue(AppDriver.waitDialog(15000, "Server address updated. Please login again"));
            AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
            ((EditText) login.findViewById(R.id.editText2)).setText("pass1");
            login.findViewById(R.id.login_btn).performClick();
            assertTrue(AppDriver.follow(15000) instanceof MainActivity);
            assertTrue(there.loggedIn);
        } finally {
            moved.stop();
        }
    }

    @Test
    public void aPurchaseLeftWithoutReplyIsResentAtTheNextLogin() throws Exception {
        account("09123456789", "pass1", 1000);
        // The server already records a sold ticket with this txid on the first open draw, while
        // the app's Parivarthanai table holds a pending purchase with the same txid.
        State.Draw draw = state.openDraws(System.currentTimeMillis()).get(0);
        State.Ticket sold = new State.Ticket();
        sold.txid = "0912345678917000000000";
        sold.terminal = "09123456789";
        sold.drawId = draw.drawId;
        state.tickets.add(sold);
        // The pending request's tilde-separated fields come from the seeded draw and ticket: draw
        // id, date, picks, txid and close time.
        MiddleWare.GetInstance().insertParivathanai("400 09123456789,0~" + draw.drawId + "~" + draw.date() + "~A,1,2,3~"
                + sold.txid + "~" + draw.closeSeconds() + "~1~100~0~0", 1);
        submitLogin("09123456789", "pass1");
        // The pending row must be gone and a message dialog, not the progress dialog, must be on
        // screen.
        assertTrue(AppDriver.idleUntil(15000, () -> Parivarthanai.getAll().isEmpty()
                && AppDriver.dialog() != null && !(AppDriver.dialog() instanceof ProgressDialog)));
        // The resend does not log the account in and opens no other screen.
        assertFalse(state.account("09123456789").loggedIn);
        assertEquals(null, AppDriver.nextStarted());
    }

    @Test
    public void refusedLogins() throws Exception {
        account("09123456789", "pass1", 100);
        Activity login = submitLogin("09123456789", "wrong");
        // A wrong password gets the server's refusal in a dialog.
        assertTrue(AppDriver.waitDialog(15000, "Invalid user id or password"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);

        ((EditText) login.findViewById(R.id.editText)).setText("0912345678");
        ((EditText) login.findViewById(R.id.editText2)).setText("pass1");
        login.findViewById(R.id.login_btn).performClick();
        // A ten-digit id is refused with a message in the screen's own text, which the test waits
        // up to two seconds for.
        assertTrue(AppDriver.idleUntil(2000, () -> AppDriver.screenText(login).contains("Enter a valid user ID")));

        ((EditText) login.findViewById(R.id.editText)).setText("09123456789");
        ((EditText) login.findViewById(R.id.editText2)).setText("pas");
        login.findViewById(R.id.login_btn).performClick();
        // A three-character password is refused in the same way.
        assertTrue(AppDriver.idleUntil(2000, () -> AppDriver.screenText(login).contains("Enter Valid Password")));

        // With the server stopped, the dialog must show the text that MiddleWare.getMessage gives
        // for the two-byte reply passed to it below.
        server.stop();
        ((EditText) login.findViewById(R.id.editText2)).setText("pass1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppDriver.waitDialog(15000, MiddleWare.GetInstance().getMessage(login, new byte[]{0, 0})));
        assertFalse(state.account("09123456789").loggedIn);
    }
}
