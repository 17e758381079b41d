/*
 * Tests of the inbox screen reached from MainActivity's drawer, driven against mail queued in the
 * inherited state for the account M. Each test creates the account, queues messages with mail(),
 * logs in and opens the inbox with inbox(). It then reads the result back through rows() and
 * badge(). rows() packs titles and unread marks into one string, so a single assertion checks both
 * the order and the read state. pull() refreshes and waits for the refresh to end, and confirm()
 * ticks rows, taps an action icon and accepts the confirmation that follows.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.drataza.server.State;
import com.drataza.tables.Minanchal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J37-J38: the inbox and a subject's thread, with mail from the stand-in server; the rules they rest on. */
public class MailTest extends AppTest {
    /**
     * Every test creates the account with this mobile number and password, and mail() addresses
     * each queued message to M.
     */
    private static final String M = "09123456789", P = "pass1";

    @Test
    public void inboxFetchesNewMailOneRowPerSubjectSortsMarksReadAndDeletes() throws Exception {
        account(M, P, 100);
        mail("Results", "Draw 1 results", "01/02/25 10:00:00");
        mail("Results", "Draw 2 results", "02/02/25 10:00:00");
        mail("Welcome", "Hello", "03/02/25 09:00:00");
        MainActivity main = login(M, P);
        // The badge counts the three unread messages before the inbox is opened, padded to two
        // digits.
        assertEquals("03", badge(main));
        ListView list = inbox(main);
        // The two Results messages share one row, and Welcome comes first because its newest date,
        // 03/02, is later than Results' 02/02.
        assertEquals("Welcome* Results*", rows(list));
        // Tapping the title header sorts the rows by title, so R comes before W.
        main.findViewById(R.id.mail_title).performClick();
        assertEquals("Results* Welcome*", rows(list));

        mail("Account", "Your balance", "04/02/25 08:00:00");
        pull(main);
        // The refresh adds the new subject while keeping the title order, so the rows read A, R,
        // W.
        assertEquals("Account* Results* Welcome*", rows(list));
        assertEquals("04", badge(main));
        // The fourth queued mail is Account, and its acked list gains M once the app has
        // acknowledged the fetched message.
        assertTrue(AppDriver.idleUntil(5000, () -> state.mail.get(3).acked.contains(M)));

        // Row 1 is Results, and marking it read clears both of its messages, so the badge drops
        // from 4 to 2.
        confirm(main, list, R.id.img_read, 1);
        assertEquals("Account* Results Welcome*", rows(list));
        assertEquals("02", badge(main));
        main.findViewById(R.id.mail_status).performClick();
        // The status sort puts the unread rows ahead of the read one.
        assertEquals("Account* Welcome* Results", rows(list));
        confirm(main, list, R.id.img_delete, 1);
        assertEquals("Account* Results", rows(list));
        // Deleting row 1 (Welcome) leaves Account's single unread message.
        assertEquals("01", badge(main));
        main.findViewById(R.id.mail_date).performClick();
        // After the date header tap, Results (02/02/25) is listed before Account (04/02/25).
        assertEquals("Results Account*", rows(list));
    }

    @Test
    public void threadShowsEveryMessageOfItsSubjectDeletesOneAndBackRefreshesTheInbox() throws Exception {
        account(M, P, 100);
        // The '|' in the body comes out on the thread screen as a line break between "Draw 1
        // results" and "1 2 3".
        mail("Results", "Draw 1 results|1 2 3", "01/02/25 10:00:00");
        mail("Results", "Draw 2 results", "02/02/25 10:00:00");
        mail("Welcome", "Hello", "03/02/25 09:00:00");
        MainActivity main = login(M, P);
        ListView list = inbox(main);
        // Position 1 is Results, because the date order puts Welcome first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity thread = AppDriver.follow(5000);
        assertTrue(thread instanceof MessageActivity);
        // The thread shows the subject, then each message newest first with its body lines and
        // date.
        assertTrue(AppDriver.screenText(thread).startsWith("Results\nDraw 2 results\n02/02/25 10:00:00\nDraw 1 results\n1 2 3\n01/02/25 10:00:00\n"));
        // Opening the thread marks Results read, which leaves only Welcome's message counted.
        assertEquals("01", badge(main));

        ListView messages = (ListView) thread.findViewById(R.id.list_msg);
        // Each pass deletes the first message through its long-press menu, and left is the count
        // expected afterwards: 1, then 0.
        for (int left = 1; left >= 0; left--) {
            messages.getChildAt(0).performLongClick();
            AlertDialog menu = (AlertDialog) AppDriver.dialog();
            menu.getListView().performItemClick(null, 0, 0);
            AppDriver.idle(100);
            assertEquals(left, messages.getCount());
        }
        AppDriver.back(thread, main);
        // Going back refreshes the inbox, and the now empty Results subject has no row left.
        assertEquals("Welcome*", rows(list));
    }

    @Test
    public void theSameMailNumberIsStoredOnce() throws Exception {
        account(M, P, 100);
        State.Mail m = mail("Results", "Draw 1 results", "01/02/25 10:00:00");
        MainActivity main = login(M, P);
        ListView list = inbox(main);
        confirm(main, list, R.id.img_read, 0);
        // With the acknowledgement cleared, the mail no longer counts as acknowledged by M before
        // the next pull.
        m.acked.clear();
        pull(main);
        assertEquals("Results", rows(list));
        // After the pull there is still one row and exactly one Minanchal record with this mail's
        // ENN, so a repeated number adds nothing.
        assertEquals(1, new Select().from(Minanchal.class).where("ENN = ?", m.no).execute().size());
        assertTrue(AppDriver.idleUntil(5000, () -> m.acked.contains(M)));
    }

    @Test
    public void markReadAndDeleteWorkBySubjectAndForAll() throws Exception {
        account(M, P, 100);
        mail("Results", "Draw 1 results", "01/02/25 10:00:00");
        mail("Results", "Draw 2 results", "02/02/25 10:00:00");
        mail("Welcome", "Hello", "03/02/25 09:00:00");
        MainActivity main = login(M, P);
        ListView list = inbox(main);
        main.findViewById(R.id.chk_all).performClick();
        // With no positions given, nothing beyond the select-all tick is ticked, so the action
        // covers every row.
        confirm(main, list, R.id.img_read);
        assertEquals("Welcome Results", rows(list));
        // When nothing is unread, the badge is hidden and badge() returns "".
        assertEquals("", badge(main));

        mail("Account", "Your balance", "04/02/25 08:00:00");
        mail("Account", "Your bonus", "05/02/25 08:00:00");
        mail("Offers", "Free cash", "06/02/25 08:00:00");
        pull(main);
        // The three new messages arrive unread and sort by newest date: Offers on 06/02, then
        // Account on 05/02.
        assertEquals("Offers* Account* Welcome Results", rows(list));
        // Marking Account read covers both of its messages, so only Offers still counts.
        confirm(main, list, R.id.img_read, 1);
        assertEquals("Offers* Account Welcome Results", rows(list));
        assertEquals("01", badge(main));

        main.findViewById(R.id.chk_all).performClick();
        AppDriver.idle(100);
        // Tapping a ticked box unticks it, and this one keeps Welcome out of the delete.
        list.getChildAt(2).findViewById(R.id.mail_chk).performClick();
        confirm(main, list, R.id.img_delete);
        assertEquals("Welcome", rows(list));
        assertEquals("", badge(main));
        // Deleting by subject leaves a single Minanchal record with NYEKKAM 0, the one for
        // Welcome.
        assertEquals(1, new Select().from(Minanchal.class).where("NYEKKAM = ?", 0).execute().size());

        main.findViewById(R.id.chk_all).performClick();
        confirm(main, list, R.id.img_delete);
        assertEquals("", rows(list));
    }

    @Test
    public void leavingWhileTheInboxFetchesClosesTheWaitDialog() throws Exception {
        account(M, P, 100);
        MainActivity main = login(M, P);
        inbox(main);
        Dialog wait;
        // The pull, the dialog checks and destroying the activity all run while this thread holds
        // state's monitor, so a reply that needs that monitor cannot end the fetch in between.
        synchronized (state) {
            AppDriver.pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh));
            assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.dialog() instanceof ProgressDialog));
            wait = AppDriver.dialog();
            AppDriver.destroy(main);
        }
        // Destroying the activity during a fetch has to dismiss its progress dialog.
        assertFalse(wait.isShowing());
    }

    @Test
    public void badgeShowsNothingTwoDigitsOr99Plus() throws Exception {
        account(M, P, 100);
        MainActivity main = login(M, P);
        assertEquals("", badge(main));
        for (int i = 0; i < 7; i++) {
            mail("Draw " + i, "Results", "01/02/25 10:00:00");
        }
        inbox(main);
        pull(main);
        // Seven unread subjects give "07", zero-padded to two digits.
        assertEquals("07", badge(main));
        for (int i = 0; i < 93; i++) {
            mail("Offer " + i, "Free cash", "02/02/25 10:00:00");
        }
        pull(main);
        // With 100 unread messages (7 + 93), the badge caps at "99+".
        assertEquals("99+", badge(main));
    }

    /**
     * Queues a message for M under a fresh number from newMailNo and returns it, so a test can
     * read its no and its acked list.
     */
    private State.Mail mail(String title, String body, String date) {
        State.Mail m = new State.Mail();
        m.no = state.newMailNo();
        m.terminal = M;
        m.title = title;
        m.body = body;
        m.date = date;
        state.mail.add(m);
        return m;
    }

    /** Opens the inbox from the drawer; returns its list. */
    private static ListView inbox(MainActivity main) {
        main.findViewById(R.id.nav_mail).performClick();
        // The idle lets the inbox screen lay out before its list is looked up.
        AppDriver.idle(100);
        return (ListView) main.findViewById(R.id.message_list);
    }

    /** Pulls the inbox down and waits until the reply has been shown. */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swiperefresh);
        AppDriver.pullToRefresh(swipe);
        // Waits up to five seconds for the spinner to stop, which means the reply has been shown.
        assertTrue(AppDriver.idleUntil(5000, () -> !swipe.isRefreshing()));
    }

    /** Ticks the rows at the given positions, taps the read or delete icon and answers yes. */
    private static void confirm(MainActivity main, ListView list, int icon, int... ticked) {
        for (int i : ticked) {
            list.getChildAt(i).findViewById(R.id.mail_chk).performClick();
        }
        main.findViewById(icon).performClick();
        // Fails unless a dialog containing "Do you want to" shows within two seconds.
        assertTrue(AppDriver.waitDialog(2000, "Do you want to"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The titles of the rows as shown, each followed by '*' when shown unread (bold). */
    private static String rows(ListView list) {
        // Idling first lays out pending list changes, since getChildCount counts only the rows
        // that are laid out.
        AppDriver.idle(100);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.trans_1);
            Typeface face = title.getTypeface();
            // A null typeface counts as not bold, so such a row gets no '*'.
            sb.append(i > 0 ? " " : "").append(title.getText()).append(face != null && face.getStyle() == Typeface.BOLD ? "*" : "");
        }
        return sb.toString();
    }

    /** The drawer's mail badge text, "" when it is hidden. */
    private static String badge(MainActivity main) {
        View row = main.findViewById(R.id.nav_mail);
        // The badge is found by its "badge" tag within the parent of the nav_mail view.
        TextView badge = (TextView) ((View) row.getParent()).findViewWithTag("badge");
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
