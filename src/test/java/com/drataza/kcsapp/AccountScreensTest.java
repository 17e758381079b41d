/*
 * Drives the account screens end to end under Robolectric on a 360x740 dp screen, against the
 * shared server State object `state`. Each test calls start() first, which creates the account and
 * logs in, then moves through the drawer and the fragment in R.id.frame_container with click,
 * type, text and see. Tests check both what the screen shows and what the State fields hold
 * afterwards. Tickets, agents and draws are written into state before the screen that reads them
 * is opened. PostingWebView makes posted page loads readable through getLastLoadedUrl.
 */
package com.drataza.kcsapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appeaser.sublimenavigationviewlibrary.SublimeBaseMenuItem;
import com.appeaser.sublimenavigationviewlibrary.SublimeNavigationView;
import com.drataza.server.State;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens (jobs J24-J36) as a user runs them after logging in: reports, results, tickets,
 * balance, money pages, KYC, password, floats, prize schemes, how to play and free cash; then the rules
 * they rest on.
 */
@Config(shadows = AccountScreensTest.PostingWebView.class, qualifiers = "w360dp-h740dp")
public class AccountScreensTest extends AppTest {
    /**
     * ME is the login phone number and also the ticket terminal, txid prefix and referral id;
     * AGENT is the id given to a second agent account in the float and report tests.
     */
    private static final String ME = "08012345678", PW = "pass1234", AGENT = "100200";
    /**
     * One day in milliseconds, 86,400,000; the 24L keeps the arithmetic in long, so daysAgo * DAY
     * in ticket is a long subtraction from the clock.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** WebView.postUrl is not shadowed by Robolectric: record its URL as the page asked for. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The posted body is dropped; tests only compare the URL, and loadUrl is what makes
         * getLastLoadedUrl return it.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            loadUrl(url);
        }
    }

    /**
     * Both fields are set by start(); me is the live account object, so tests change balance or
     * kyc on it and read results back from it.
     */
    private MainActivity main;
    private State.Account me;

    /**
     * Must run before any other helper, since view() and see() read main; start(1000) shows on
     * screen as "1000.00".
     */
    private void start(long balance) throws Exception {
        me = account(ME, PW, balance);
        main = login(ME, PW);
    }

    /**
     * Looks the fragment up again on each call, because drawer navigation replaces it; a fragment
     * with a created view must be in the container, otherwise getView() returns null and this
     * throws.
     */
    private View view(int id) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f.getView().findViewById(id);
    }

    /**
     * performClick runs the listener at once; work it starts in the background still needs see()
     * or AppDriver.idle before its result shows.
     */
    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Sets the text directly, so no key events or IME actions fire.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Idles until the screen (with any dialog) shows all the texts; fails with what it shows. */
    private void see(String... texts) {
        // The wait's own result is ignored; the loop below does the failing. Each text is checked
        // by contains, so order and repeats do not matter.
        AppDriver.idleUntil(10000, () -> {
            String s = AppDriver.screenText(main);
            for (String t : texts) {
                if (!s.contains(t)) {
                    return false;
                }
            }
            return true;
        });
        // Reads the screen again after the wait so the failure message shows what was finally on
        // it.
        String s = AppDriver.screenText(main);
        for (String t : texts) {
            assertTrue("expected \"" + t + "\" in:\n" + s, s.contains(t));
        }
    }

    /** Picks a date on a date picker of the calendar (dept_layout "from", ret_layout "to"). */
    private DatePickerDialog pick(int layoutId, Calendar date) {
        click(layoutId);
        // Waits for the framework DatePickerDialog, the type this test casts to, not the support
        // fragment wrapper.
        AppDriver.idleUntil(5000, () -> AppDriver.dialog() instanceof DatePickerDialog);
        DatePickerDialog d = (DatePickerDialog) AppDriver.dialog();
        // Calendar months are 0-based, the same as updateDate expects, so no adjustment is needed.
        d.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the picker's onDateSet callback; the 100 ms idle lets the
        // screen's day text update before the caller asserts.
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        return d;
    }

    /**
     * Reads the clock on every call, so two calls give slightly different instants with the same
     * date unless midnight passes between them.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /**
     * Formats to day/month/four-digit year with two-digit day and month, so comparing two date()
     * results compares calendar days and ignores time of day.
     */
    private static String date(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(millis);
    }

    /**
     * Throws AssertionError when no open draw of that type exists, so a test fails with a clear
     * message instead of a NullPointerException later.
     */
    private State.Draw openDraw(int type) {
        for (State.Draw d : state.openDraws(System.currentTimeMillis())) {
            if (d.type == type) {
                return d;
            }
        }
        throw new AssertionError("no open draw");
    }

    /** A lottery ticket sold days ago, stored as the lottery desk stores a purchase. */
    private State.Ticket ticket(State.Draw d, long amount, int daysAgo) {
        // Sold time is now minus daysAgo whole days, e.g. daysAgo 3 puts it 259,200,000 ms back.
        State.Ticket t = new State.Ticket();
        t.tsn = state.newTsn();
        t.terminal = ME;
        t.txid = ME + t.tsn;
        t.drawId = d.drawId;
        t.amount = amount;
        t.sold = System.currentTimeMillis() - daysAgo * DAY;
        // Fields are joined by '~'; me.balance is read when this runs, so the balance inside the
        // text is the one at creation, not after later changes.
        t.ticket = t.txid + "~" + t.tsn + "~" + d.govtId + "~" + d.drawId + "~" + d.drawNo + "~" + d.govtId + "~"
                + d.date() + " " + d.time() + "~" + d.code + "~1;2;3 AT N" + amount + "|~1~" + amount + "~" + me.balance + "~Good luck";
        // Adding it to state.tickets is what list and report screens see on their next request, so
        // this must happen before that screen opens.
        state.tickets.add(t);
        return t;
    }

    /**
     * Marks the account as an agent and returns it, so it can wrap account(...) in one expression.
     */
    private State.Account agent(State.Account a, String agentId) {
        a.agent = true;
        a.agentId = agentId;
        return a;
    }

    /**
     * Null until webView1 has loaded or posted a URL; wrongSecurityAnswerKeepsWithdrawPageClosed
     * relies on that null.
     */
    private String webUrl() {
        return shadowOf((WebView) view(R.id.webView1)).getLastLoadedUrl();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void j24_reportsResultsPaReportAndInvitesOverPickedDates() throws Exception {
        // The 100 ticket is sold 3 days ago and the 200 ticket today, so a report from 5 to 2 days
        // ago must hold only the first.
        start(1000);
        agent(me, "100100");
        ticket(openDraw(1), 100, 3);
        ticket(openDraw(2), 200, 0);
        AppDriver.drawer(main, R.id.nav_report);
        pick(R.id.dept_layout, daysAgo(5));
        pick(R.id.ret_layout, daysAgo(2));
        click(R.id.btn_ok);
        see("Report " + date(daysAgo(5).getTimeInMillis()) + " - " + date(daysAgo(2).getTimeInMillis()), "Bank 3", "Tickets sold", "100.00");
        // Today's 200 ticket must not appear, proving the range cut it out.
        assertFalse(AppDriver.screenText(main).contains("Mega Millions\n200.00"));

        // Keeps the last draw in state.draws that has a result and closed within the last day; if
        // none does, held stays null and the line using it throws.
        State.Draw held = null;
        for (State.Draw d : state.draws) {
            if (d.result != null && d.close > daysAgo(1).getTimeInMillis()) {
                held = d;
            }
        }
        AppDriver.drawer(main, R.id.nav_results);
        pick(R.id.dept_layout, daysAgo(1));
        click(R.id.btn_ok);
        // The result string is shown with its commas turned into spaces.
        see(date(held.close), held.name + " " + held.time() + " #" + held.drawNo, held.result.replace(',', ' '));

        // A second agent with float 750, read back by the PA report.
        agent(account("08099990000", "agent123", 750), AGENT);
        AppDriver.drawer(main, R.id.nav_pareport);
        type(R.id.edt_aid, AGENT);
        click(R.id.btn_ok);
        see("Agent " + AGENT, "Float", "750.00");

        // The friend's phone is shown with its middle four digits masked, giving "0805****123".
        State.Account friend = account("08055555123", "friend12", 0);
        friend.referral = ME;
        AppDriver.drawer(main, R.id.nav_my_invitesreport);
        click(R.id.btn_ok);
        see("0805****123", date(friend.joined), "Friends joined", "100.00");
    }

    @Test
    public void j25_myAccountShortcuts() throws Exception {
        start(1000);
        click(R.id.img__myaccount);
        // The dashboard is shown asynchronously, so the shortcut icons are only clicked once it is
        // visible.
        AppDriver.idleUntil(5000, () -> view(R.id.lay_dash_myaccount) != null && view(R.id.lay_dash_myaccount).isShown());
        click(R.id.img_acc_balance);
        see("CURRENT");
        // The balance dialog must be closed before the next shortcut can be tapped.
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        click(R.id.img_mir);
        AppDriver.idle(100);
        assertEquals(main.getString(R.string.my_invitesreport), ((TextView) main.findViewById(R.id.toolbar_title_2)).getText().toString());
        main.onBackPressed();
        AppDriver.idle(100);
        click(R.id.img_trashistory);
        AppDriver.idle(100);
        // The transaction history screen opens with the user's own number filled in.
        assertEquals(ME, text(R.id.edt_mboile));
    }

    @Test
    public void j26_ticketListAndReprintWithStamp() throws Exception {
        start(1000);
        State.Ticket old = ticket(openDraw(1), 100, 1);
        State.Ticket last = ticket(openDraw(2), 200, 0);
        // The b2c build hides the resend item (MainActivity onCreate); this is the route its tap takes.
        SublimeBaseMenuItem item = ((SublimeNavigationView) main.findViewById(R.id.navigation_view)).getMenu().getMenuItem(R.id.nav_resend);
        // Calls the navigation handler directly with the hidden item, the same call a tap would
        // make.
        main.updateNavView(item, 0);
        see("TXN ID", last.txid, old.txid, "Mega Millions", "200.00");
        ListView list = (ListView) view(android.R.id.list);
        // Builds a fresh view for row 0 and taps it; the ticket shown afterwards is the one sold
        // today, so row 0 is the newest ticket.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Waits up to 10 s for the activity the tap starts and returns it.
        android.app.Activity ticket = AppDriver.follow(10000);
        assertTrue(ticket instanceof TicketViewActivity);
        String s = AppDriver.screenText(ticket);
        assertTrue(s, s.contains("TSN:" + last.tsn) && s.contains("Re-Print On:"));
    }

    @Test
    public void j27_cancelTicketRefreshesBalance() throws Exception {
        // Starting at 900 and cancelling a 100 ticket should leave exactly 1000.
        start(900);
        State.Ticket t = ticket(openDraw(1), 100, 0);
        AppDriver.drawer(main, R.id.nav_cancel);
        see(t.txid);
        ListView list = (ListView) view(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Before cancelling, the confirmation dialog shows the game_cc text and the sale date.
        see(main.getString(R.string.game_cc) + " " + date(t.sold));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        see("Ticket Cancelled", "100.00", "1000.00");
        assertTrue(t.cancelled);
        assertEquals(1000, me.balance);
        // The header balance in the main activity is refreshed too, not only the server balance.
        assertEquals("Balance: 1000.00", ((TextView) main.findViewById(R.id.mobno_balance)).getText().toString());
    }

    @Test
    public void j28_summaryOverPickedDatesAndReprint() throws Exception {
        start(1000);
        // The ticket from 3 days ago falls before a from date of yesterday, so only today's 300
        // ticket may be listed.
        State.Ticket old = ticket(openDraw(1), 100, 3);
        State.Ticket today = ticket(openDraw(3), 300, 0);
        AppDriver.drawer(main, R.id.nav_txnsummary);
        assertEquals(ME, text(R.id.edt_mboile));
        pick(R.id.dept_layout, daysAgo(1));
        click(R.id.btn_ok);
        see(today.txid, "300.00");
        assertFalse(AppDriver.screenText(main).contains(old.txid));
        ListView list = (ListView) view(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        android.app.Activity ticket = AppDriver.follow(10000);
        String s = AppDriver.screenText(ticket);
        assertTrue(s, s.contains("TSN:" + today.tsn) && s.contains("Ghana 590") && s.contains("Re-Print On:"));
    }

    @Test
    public void j29_balanceEnquiryShowsBothLinesAndHeader() throws Exception {
        start(1000);
        // Changed on the server after login, so the header can only show 1250 if the balance
        // screen refreshes it.
        me.balance = 1250;
        AppDriver.drawer(main, R.id.nav_float);
        see("CURRENT : N1250.00\nAVAILABLE : N1250.00");
        assertEquals("Balance: 1250.00", ((TextView) main.findViewById(R.id.mobno_balance)).getText().toString());
    }

    @Test
    public void j30_addMoneyWithdrawBehindQuestionsAndPrivacyPages() throws Exception {
        start(1000);
        // With KYC already done the add-money page opens straight away; j31 covers the case
        // without it.
        me.kyc = true;
        AppDriver.drawer(main, R.id.nav_addmoney);
        AppDriver.idleUntil(5000, () -> view(R.id.webView1) != null && webUrl() != null);
        assertEquals(state.payUrl + "addmoney", webUrl());
        WebView web = (WebView) view(R.id.webView1);
        // The page client must take over a PDF link and load it through the Google Docs viewer
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, state.payUrl + "terms.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + state.payUrl + "terms.pdf", webUrl());

        AppDriver.drawer(main, R.id.nav_withdraw);
        // Withdraw first asks the security questions; the web page only appears after right
        // answers.
        see("Answer your security questions");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(view(R.id.lay_secquestion).isShown());
        assertEquals("What was the name of your first pet?", text(R.id.txt_qst_1));
        type(R.id.sec_ans1, "rex");
        type(R.id.sec_ans2, "London");
        click(R.id.btn_ok);
        assertTrue(view(R.id.lay_web).isShown());
        assertEquals(state.payUrl + "withdraw", webUrl());

        AppDriver.drawer(main, R.id.nav_privacypolicy);
        AppDriver.idle(100);
        // The privacy page loads a fixed URL, not one built from state.payUrl.
        assertEquals("http://games.example/privacy_policy.html", webUrl());
    }

    @Test
    public void j31_kycWithOtpFromAddMoneyOnToWithdraw() throws Exception {
        start(1000);
        // KYC is not set here, so add money must first ask for verification.
        AppDriver.drawer(main, R.id.nav_addmoney);
        see("Verify your account (KYC)");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        click(R.id.btn_ok);
        see("An OTP has been sent to " + ME);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(view(R.id.editText1).isShown());
        // me.otp holds the code the server issued for this account.
        type(R.id.editText1, me.otp);
        click(R.id.btn_ok);
        see("Your KYC is verified");
        assertTrue(me.kyc);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After verification the flow continues to the withdraw security questions.
        see("Answer your security questions");
    }

    @Test
    public void j32_changePasswordAndContactUs() throws Exception {
        start(1000);
        AppDriver.drawer(main, R.id.nav_changepwd);
        type(R.id.editText1, PW);
        type(R.id.editText2, "newpass99");
        type(R.id.editText3, "newpass99");
        click(R.id.btn_ok);
        see("Your password has been changed");
        assertEquals("newpass99", me.password);
        // The old-password field is cleared after a successful change.
        assertEquals("", text(R.id.editText1));

        AppDriver.drawer(main, R.id.nav_contactus);
        click(R.id.phone_contact_1);
        Intent dial = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent takes its number from the text shown on the screen.
        assertEquals("tel:" + text(R.id.mobile_no1), dial.getData().toString());
        click(R.id.whatsapp_contact);
        // With nothing installed to handle the tap, the screen ends in this toast.
        assertEquals("Whats App Not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j33_paFloatTransferAndAgentReport() throws Exception {
        start(1000);
        agent(me, "100100");
        // The receiving agent starts with 50, so after 300 and 200 it must hold 550 while the
        // sender drops from 1000 to 500.
        State.Account other = agent(account("08099990000", "agent123", 50), AGENT);
        AppDriver.drawer(main, R.id.nav_pafloat);
        AppDriver.idleUntil(5000, () -> text(R.id.txt_vflaot).length() > 0);
        // The float line shows the amount with an N prefix, then '|', then the bare amount.
        assertEquals("N1000.00|1000.00", text(R.id.txt_vflaot));

        AppDriver.drawer(main, R.id.nav_efloat);
        AppDriver.idleUntil(5000, () -> text(R.id.txt_vflaot).length() > 0);
        type(R.id.edt_aid, AGENT);
        type(R.id.edt_afloat, "300");
        click(R.id.btn_ok);
        see("300.00 sent to agent " + AGENT);
        assertEquals(700, me.balance);
        assertEquals(350, other.balance);
        // The amount field is cleared after a transfer so it cannot be sent twice by mistake.
        assertEquals("", text(R.id.edt_afloat));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.idleUntil(5000, () -> text(R.id.txt_vflaot).length() > 0);
        type(R.id.edt_aid, AGENT);
        type(R.id.edt_afloat, "200");
        click(R.id.btn_ok);
        see("200.00 sent to agent " + AGENT);
        assertEquals(500, me.balance);
        assertEquals(550, other.balance);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);

        AppDriver.drawer(main, R.id.nav_vfloat);
        type(R.id.edt_aid, AGENT);
        click(R.id.btn_ok);
        // The view-float report lists the new total and both transfers from agent 100100.
        see("Float of agent " + AGENT, "550.00", "from 100100", "200.00", "300.00");
    }

    @Test
    public void leavingWhileTheFloatLoadsClosesTheWaitDialog() throws Exception {
        start(1000);
        agent(me, "100100");
        Dialog wait;
        // Holding the monitor on state while opening the screen and destroying the activity keeps
        // any code that synchronizes on state from answering before the destroy, so the wait
        // dialog is still up when the activity goes.
        synchronized (state) {
            AppDriver.drawer(main, R.id.nav_pafloat);
            assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.dialog() instanceof ProgressDialog));
            wait = AppDriver.dialog();
            AppDriver.destroy(main);
        }
        // Destroying the activity must dismiss the progress dialog it left open.
        assertFalse(wait.isShowing());
    }

    @Test
    public void j34_prizeSchemeOfEachGame() throws Exception {
        start(1000);
        AppDriver.drawer(main, R.id.nav_scheme);
        click(R.id.radio3);
        // winAmounts is a comma-separated list; its first entry is the one shown for Straight 1.
        String[] ghana = openDraw(3).winAmounts.split(",");
        see(main.getString(R.string.txtschemedesc4) + ":Straight 1", "1 of 5 drawn numbers", ghana[0] + " x stake");
        click(R.id.radio1);
        see("3 digits in order", openDraw(1).winAmounts.split(",")[0] + " x stake");
    }

    @Test
    public void j35_howToPlayWithNextDrawWinAmounts() throws Exception {
        start(1000);
        click(R.id.img__howtoplay);
        AppDriver.idleUntil(5000, () -> view(R.id.howtoplay_layout) != null && view(R.id.howtoplay_layout).isShown());
        int first = Integer.parseInt(openDraw(3).winAmounts.split(",")[0]);
        // "%,d" with Locale.US groups thousands, so 4000 must show as "4,000 times the stake".
        assertEquals(String.format(Locale.US, "%,d", first) + " times the stake", text(R.id.nap1_wa));
        click(R.id.htp590_btn);
        // The details section opens only after its button is tapped.
        assertTrue(view(R.id.htp590_details).isShown());
    }

    @Test
    public void j36_freeCashOfferAndShareLink() throws Exception {
        start(1000);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        android.content.pm.ResolveInfo share = new android.content.pm.ResolveInfo();
        share.activityInfo = new android.content.pm.ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "Share";
        // Registers a share target so an ACTION_SEND intent resolves under Robolectric.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, share);
        click(R.id.img__freecash);
        AppDriver.idleUntil(5000, () -> view(R.id.ref_id_txt) != null && view(R.id.ref_id_txt).isShown());
        // The referral id shown is the user's own phone number.
        assertEquals(ME, text(R.id.ref_id_txt));
        assertTrue(text(R.id.freecash_des).contains("Friends joined so far: 0"));
        click(R.id.here_txt);
        assertEquals(main.getString(R.string.how_itwrk), text(R.id.want_freecashtxt));
        click(R.id.invite_btn);
        Intent chooser = AppDriver.nextStarted();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = shared.getStringExtra(Intent.EXTRA_TEXT);
        // "%3D" is the percent-encoded '=', so the invite link carries the referrer inside an
        // encoded URL.
        assertTrue(message, message.startsWith("Join me and play with free cash: https:") && message.contains("invitedby%3D" + ME));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void datePickersKeepTheirBounds() throws Exception {
        start(1000);
        AppDriver.drawer(main, R.id.nav_report);
        Calendar twoYears = Calendar.getInstance();
        twoYears.add(Calendar.YEAR, -2);
        DatePickerDialog from = pick(R.id.dept_layout, daysAgo(10));
        // The from picker's lower bound is two years back and its upper bound is today.
        assertEquals(date(twoYears.getTimeInMillis()), date(from.getDatePicker().getMinDate()));
        assertEquals(date(System.currentTimeMillis()), date(from.getDatePicker().getMaxDate()));
        // The chosen from day of month must show in the from day text.
        assertEquals(String.valueOf(daysAgo(10).get(Calendar.DAY_OF_MONTH)), text(R.id.myImageViewText));
        DatePickerDialog to = pick(R.id.ret_layout, daysAgo(11));
        assertEquals(date(daysAgo(11).getTimeInMillis()), date(to.getDatePicker().getMinDate()));
        assertEquals(date(System.currentTimeMillis()), date(to.getDatePicker().getMaxDate()));
        assertEquals(String.valueOf(daysAgo(11).get(Calendar.DAY_OF_MONTH)), text(R.id.myImageViewText1));
        click(R.id.btn_ok);
        // Picking a to date before the from date is only refused when the form is submitted.
        see("The to date is before the from date");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        pick(R.id.dept_layout, daysAgo(2));
        // Picking a from date later than the to date moves the to date to it, so the to day text
        // shows the new from day.
        assertEquals(String.valueOf(daysAgo(2).get(Calendar.DAY_OF_MONTH)), text(R.id.myImageViewText1));
    }

    @Test
    public void emptyAgentIdIsRefused() throws Exception {
        start(1000);
        agent(me, "100100");
        // The same val_aid refusal text is expected on all three agent screens.
        String refusal = main.getString(R.string.val_aid);
        AppDriver.drawer(main, R.id.nav_pareport);
        click(R.id.btn_ok);
        see(refusal);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the refusal the report container stays hidden.
        assertFalse(view(R.id.conatainer_rpt).isShown());
        AppDriver.drawer(main, R.id.nav_vfloat);
        click(R.id.btn_ok);
        see(refusal);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.drawer(main, R.id.nav_efloat);
        AppDriver.idleUntil(5000, () -> text(R.id.txt_vflaot).length() > 0);
        // A short agent id is refused the same way as an empty one, and the balance must not
        // change.
        type(R.id.edt_aid, "10");
        type(R.id.edt_afloat, "10");
        click(R.id.btn_ok);
        see(refusal);
        assertEquals(1000, me.balance);
    }

    @Test
    public void otpThatIsNotSixDigitsIsRefused() throws Exception {
        start(1000);
        AppDriver.drawer(main, R.id.nav_kyc);
        click(R.id.btn_ok);
        see("An OTP has been sent");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Dropping the first digit leaves five digits, which must fail the format check before the
        // server is asked.
        type(R.id.editText1, me.otp.substring(1));
        click(R.id.btn_ok);
        see(main.getString(R.string.val_txtpotp));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Picks a six-digit code that surely differs from the real one, so only the server's check
        // can refuse it.
        type(R.id.editText1, me.otp.equals("000000") ? "111111" : "000000");
        click(R.id.btn_ok);
        see("The OTP is not correct");
        assertFalse(me.kyc);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        start(1000);
        AppDriver.drawer(main, R.id.nav_changepwd);
        type(R.id.editText1, "wrong123");
        type(R.id.editText2, "newpass99");
        type(R.id.editText3, "newpass99");
        click(R.id.btn_ok);
        see("The old password is not correct");
        assertEquals(PW, me.password);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(R.id.editText1, PW);
        // Old password now right but confirmation differs from the new one, so the pass_val3 check
        // refuses it.
        type(R.id.editText3, "newpass98");
        click(R.id.btn_ok);
        see(main.getString(R.string.pass_val3));
        assertEquals(PW, me.password);
    }

    @Test
    public void cancelledTicketIsRefundedOnceAndOnlyWhileSalesAreOpen() throws Exception {
        start(900);
        State.Ticket t = ticket(openDraw(1), 100, 0);
        State.Draw closed = null;
        for (State.Draw d : state.draws) {
            // Keeps the last draw in state.draws that already has a result, one whose sales are
            // over.
            closed = d.result != null ? d : closed;
        }
        State.Ticket late = ticket(closed, 50, 1);
        AppDriver.drawer(main, R.id.nav_cancel);
        see(t.txid, late.txid);
        ListView list = (ListView) view(android.R.id.list);
        // Row 0 is the open-draw ticket, sold today, and is cancelled first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        see("Ticket Cancelled");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Cancelling the same row again must be refused and must not refund a second time.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        see("already cancelled");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Row 1 is the ticket of the drawn game, which must be refused.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        see("cannot be cancelled");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.drawer(main, R.id.nav_float);
        // 900 plus one refund of 100 gives 1000; a second refund would show more.
        see("CURRENT : N1000.00");
        assertFalse(late.cancelled);
    }

    @Test
    public void wrongSecurityAnswerKeepsWithdrawPageClosed() throws Exception {
        start(1000);
        me.kyc = true;
        AppDriver.drawer(main, R.id.nav_withdraw);
        see("Answer your security questions");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Both answers wrong: the withdraw page must stay closed.
        type(R.id.sec_ans1, "Rex");
        type(R.id.sec_ans2, "Abuja");
        click(R.id.btn_ok);
        see(main.getString(R.string.sec_val));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        ((Spinner) view(R.id.sec_spinner2)).setSelection(5);
        // Even after choosing another second question with this answer, sec_val must still refuse
        // it.
        type(R.id.sec_ans2, "London");
        click(R.id.btn_ok);
        see(main.getString(R.string.sec_val));
        assertTrue(view(R.id.lay_secquestion).isShown());
        assertFalse(view(R.id.lay_web).isShown());
        // No page was ever loaded into the web view, not even briefly.
        assertEquals(null, webUrl());
    }
}
