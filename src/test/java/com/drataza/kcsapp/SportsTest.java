/*
 * Tests of the sports screens, driven mostly through the text shown rather than view ids. find()
 * searches only visible views for an exact text, and tap() clicks the nearest ancestor of a match
 * that has a click listener. row() scrolls the match or market list until a row shows the text.
 * cell() and pick() address one cell of such a row's odds line by the ONE/X/TWO/MORE index.
 * Expected odds, bonus entries, balances and tickets are read from the inherited state, so the
 * assertions follow whatever it holds. tournament() brings a test to a match list, and cart()
 * opens the slip's dialog with a stake typed in.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drataza.server.State;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sports (J19-J23): the sports menus, tournaments, matches and markets, the bet slip and its purchase. */
public class SportsTest extends AppTest {
    /**
     * The mobile number of the account that enter() creates, which the tests later look up in
     * state.
     */
    private static final String MOBILE = "23350000005";
    /** The cells of a match or market row's last line: odds 1, X, 2 and the market count. */
    private static final int ONE = 0, X = 1, TWO = 2, MORE = 3;

    /**
     * Creates the account with the given balance and logs in as it.
     */
    private MainActivity enter(long balance) throws Exception {
        account(MOBILE, "secret12", balance);
        return login(MOBILE, "secret12");
    }

    /** The visible view showing exactly this text under root, or null. */
    private static View find(View root, String text) {
        // A view that is not VISIBLE, and its whole subtree, is skipped, so hidden text never
        // matches.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to be equal, not a substring. The search is
        // depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the text on the dialog in front, else on the screen: the tap reaches the view that handles it. */
    private static void tap(Activity a, String text) {
        Dialog d = AppDriver.dialog();
        // The dialog in front is searched first, so its text wins over the same text on the screen
        // behind it.
        View v = d != null && d.getWindow() != null ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = find(a.getWindow().getDecorView(), text);
        }
        assertNotNull("no \"" + text + "\" on screen:\n" + AppDriver.screenText(a), v);
        // Climbs to the first ancestor with a click listener. If none has one, the top view
        // reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle(50);
    }

    private static boolean shows(Activity a, String text) {
        return AppDriver.screenText(a).contains(text);
    }

    private static void waitFor(Activity a, String text) {
        // Waits up to ten seconds and, on failure, reports the whole screen text.
        assertTrue("waited for \"" + text + "\":\n" + AppDriver.screenText(a), AppDriver.idleUntil(10000, () -> shows(a, text)));
    }

    /**
     * Taps an item of the drawer, opened with the toolbar's button. The drawer slides on drawing, which
     * Robolectric does not do, so its opening and closing are shown at their end.
     */
    private static void drawer(MainActivity main, String item) {
        ViewGroup bar = main.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which includes its navigation button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        // Opening and closing without animation puts the drawer at its end state at once.
        layout.openDrawer(Gravity.START, false);
        tap(main, item);
        layout.closeDrawer(Gravity.START, false);
        AppDriver.idle(50);
    }

    /**
     * The row showing this text in the match list or the market list on screen, scrolled into view;
     * waits for the list's reply.
     */
    private static ViewGroup row(Activity a, String text) {
        View[] found = new View[1];
        // The one-element array lets the lambda keep the row it found. idleUntil retries the
        // search until it succeeds or ten seconds pass.
        AppDriver.idleUntil(10000, () -> (found[0] = rowOrNull(a, text)) != null);
        assertNotNull("no row " + text + ":\n" + AppDriver.screenText(a), found[0]);
        return (ViewGroup) found[0];
    }

    /** Looks at the rows shown, then scrolls on from the first of them, a row at a time. */
    private static View rowOrNull(Activity a, String text) {
        // The market list list_sports_all is used only while the match list list_sports is not
        // visible.
        RecyclerView list = a.findViewById(a.findViewById(R.id.list_sports).getVisibility() == View.VISIBLE
                ? R.id.list_sports : R.id.list_sports_all);
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // first is the adapter position of the first laid-out row, the point where scrolling
        // starts.
        int first = list.getChildCount() > 0 ? list.getChildAdapterPosition(list.getChildAt(0)) : 0;
        // Checks the shown rows n + 1 times with a scroll between checks, so every position is
        // brought into view once. With n = 0 there is a single check and no scroll.
        for (int k = 0; k <= n; k++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
            if (k < n) {
                // Positions wrap around the list. With first = 2 and n = 5, the scrolls go to 3,
                // 4, 0, 1 and 2. Math.max turns a missing position (-1) into 0.
                list.scrollToPosition((Math.max(first, 0) + k + 1) % n);
                // Measuring and laying out at the current size applies the scroll at once, since
                // no frame is drawn to do it.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
        }
        return null;
    }

    private static TextView cell(Activity a, String row, int cell) {
        // A row's third child is the line of odds cells, which is indexed by ONE, X, TWO and MORE.
        return (TextView) ((ViewGroup) row(a, row).getChildAt(2)).getChildAt(cell);
    }

    private static void pick(Activity a, String row, int cell) {
        cell(a, row, cell).performClick();
        AppDriver.idle(50);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the sport from the drawer and the tournament from its place's group. */
    private MainActivity tournament(long balance, String sport, String place, String tour, String firstMatch) throws Exception {
        MainActivity main = enter(balance);
        // Waits for the place group, taps it open, taps the tournament, then waits for the first
        // match row.
        drawer(main, sport);
        waitFor(main, place);
        tap(main, place);
        tap(main, tour);
        row(main, firstMatch);
        return main;
    }

    /** The odds of the seeded match of these teams: market row, column. */
    private String odds(String home, int market, int col) {
        // Takes the first seeded match whose home team matches, then the given column of the given
        // market. AssertionError names the home team when no match is found.
        for (State.Match m : state.matches) {
            if (m.home.equals(home)) {
                return m.markets.get(market).odds[col];
            }
        }
        throw new AssertionError(home);
    }

    private static String f2(double d) {
        // Locale.US keeps the decimal point a dot, so the strings match the screen's two-decimal
        // values.
        return String.format(Locale.US, "%.2f", d);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /** Opens the cart from the slip strip and types the stake. */
    private static Dialog cart(MainActivity main, String stake) {
        // Tapping the slip strip opens the cart as the dialog in front.
        main.findViewById(R.id.betslip_info).performClick();
        AppDriver.idle(100);
        Dialog cart = AppDriver.dialog();
        assertNotNull(cart);
        ((EditText) cart.findViewById(R.id.edt_stake)).setText(stake);
        // The idle lets the cart recompute its totals from the typed stake.
        AppDriver.idle(50);
        return cart;
    }

    @Test
    public void j19SportsInTheDrawerAndTheSportsLotteryGrid() throws Exception {
        MainActivity main = enter(5000);
        tap(main, "Play Now");
        // The sports menu image opens the sports lottery grid, from which Soccer is chosen.
        main.findViewById(R.id.image_sports_menu).performClick();
        waitFor(main, "Basketball");
        tap(main, "Soccer");
        waitFor(main, "England(2)");
        // Categories show their tournament count in brackets, and the toolbar names the chosen
        // sport.
        assertEquals("Soccer", text(main, R.id.toolbar_title_2));

        drawer(main, "Basketball");
        waitFor(main, "USA(1)");
        assertEquals("Basketball", text(main, R.id.toolbar_title_2));
    }

    @Test
    public void j20TournamentsOfASportGroupedByCategory() throws Exception {
        MainActivity main = enter(5000);
        drawer(main, "Soccer");
        waitFor(main, "England(2)");
        assertTrue(shows(main, "Spain(1)"));
        // the last category holds a single tournament
        assertTrue(shows(main, "International Clubs(1)"));
        // A category stays collapsed until its header is tapped.
        assertFalse(shows(main, "Premier League"));
        tap(main, "England(2)");
        assertTrue(shows(main, "Premier League"));
        assertTrue(shows(main, "Championship"));
        tap(main, "International Clubs(1)");
        assertTrue(shows(main, "Champions League"));
    }

    @Test
    public void j21MatchesWithOddsAndAllMarketsOfAMatch() throws Exception {
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        // The first seeded match is the one the row assertions below refer to.
        State.Match m = state.matches.get(0);
        assertTrue(shows(main, m.date() + " " + m.time()));
        assertEquals(odds("Arsenal", 0, X), cell(main, "Arsenal Vs Chelsea", X).getText().toString());
        // The MORE cell shows how many markets the match has.
        assertEquals(String.valueOf(m.markets.size()), cell(main, "Arsenal Vs Chelsea", MORE).getText().toString());
        row(main, "Fulham Vs Brentford");

        pick(main, "Arsenal Vs Chelsea", MORE);
        ViewGroup goals = row(main, "Total Goals 2.5");
        ViewGroup labels = (ViewGroup) goals.getChildAt(1);
        assertEquals("Over", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("Under", ((TextView) labels.getChildAt(2)).getText().toString());
        // Total Goals 2.5 has Over and Under only, so its middle cell is INVISIBLE.
        assertEquals(View.INVISIBLE, cell(main, "Total Goals 2.5", X).getVisibility());
        // Total Goals 2.5 is market 3 of the seeded match, and its TWO cell is Under.
        assertEquals(m.markets.get(3).odds[TWO], cell(main, "Total Goals 2.5", TWO).getText().toString());
        row(main, "Correct Score 1:0");
        row(main, "Double Chance");

        main.onBackPressed();
        // Back from the markets shows the match list again.
        assertTrue(main.findViewById(R.id.list_sports).isShown());
        assertFalse(main.findViewById(R.id.list_sports_all).isShown());
    }

    @Test
    public void j22BetSlipTotalsInTheCart() throws Exception {
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        pick(main, "Arsenal Vs Chelsea", ONE);
        pick(main, "Liverpool Vs Everton", X);
        pick(main, "Fulham Vs Brentford", MORE);
        // The Total Goals pick is Fulham's market 3, column ONE, which is why the product below
        // uses that odds.
        pick(main, "Total Goals 2.5", ONE);
        // Total odds are the product of the three picks. For example, 2.00 × 3.00 × 1.50 gives
        // 9.00.
        double odds = d(odds("Arsenal", 0, ONE)) * d(odds("Liverpool", 0, X)) * d(odds("Fulham", 3, ONE));
        assertEquals("3", text(main, R.id.betslip_count));
        assertEquals(f2(odds), text(main, R.id.odds_total));

        Dialog cart = cart(main, "500");
        String rows = AppDriver.screenText(main);
        // Each cart row reads "match,market,pick" with the odds on the next line.
        assertTrue(rows, rows.contains("Arsenal Vs Chelsea,3 Way,1\n" + odds("Arsenal", 0, ONE)));
        assertTrue(rows, rows.contains("Fulham Vs Brentford,Total Goals,1\n" + odds("Fulham", 3, ONE)));
        assertEquals("3", text(cart, R.id.txt_totalbet1));
        assertEquals(f2(odds), text(cart, R.id.txt_oddscount));
        // three selections earn the third bonus entry
        double bonus = d(f2(odds)) * d(state.bonus.split(",")[2]) / 100 * 500;
        assertEquals(f2(bonus), text(cart, R.id.bonusamt_cal));
        // The maximum win is odds × stake + bonus, cut to a whole number and grouped with commas.
        // With the figures above, 4500 + 225 gives "4,725".
        assertEquals(String.format(Locale.US, "%,d", (long) (d(f2(odds)) * 500 + bonus)), text(cart, R.id.vdr_fbitem_col12));
        assertEquals("500", text(cart, R.id.vdr_fbitem_col1));
    }

    @Test
    public void j23BuyTheSlipShowsTheSportsTicket() throws Exception {
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        pick(main, "Arsenal Vs Chelsea", ONE);
        pick(main, "Liverpool Vs Everton", TWO);
        pick(main, "Fulham Vs Brentford", X);
        Dialog cart = cart(main, "1000");
        String maxWin = text(cart, R.id.vdr_fbitem_col12);
        cart.findViewById(R.id.buy_btn).performClick();
        Activity ticket = AppDriver.follow(10000);
        assertTrue(ticket instanceof TicketViewActivity);
        String shown = AppDriver.screenText(ticket);
        assertTrue(shown, shown.contains("TSN:" + state.tickets.get(0).tsn));
        assertTrue(shown, shown.contains("Arsenal Vs Chelsea, Match Result: 1 @ " + odds("Arsenal", 0, ONE)));
        // The Fulham pick was X in the match list, so it is market 0, column X.
        assertTrue(shown, shown.contains("Fulham Vs Brentford, Match Result: X @ " + odds("Fulham", 0, X)));
        assertTrue(shown, shown.contains(maxWin));
        // Buying with stake 1000 takes the balance from 5000 to 4000, and the screen shows the new
        // balance while the slip empties.
        assertEquals(4000, state.account(MOBILE).balance);
        assertTrue(state.tickets.get(0).sports);
        assertEquals(1000, state.tickets.get(0).amount);
        assertEquals(main.getString(R.string.balance) + "4000", text(main, R.id.mobno_balance));
        assertEquals("0", text(main, R.id.betslip_count));
    }

    @Test
    public void onePickPerMatch() throws Exception {
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        pick(main, "Arsenal Vs Chelsea", ONE);
        pick(main, "Arsenal Vs Chelsea", TWO);
        assertEquals("1", text(main, R.id.betslip_count));
        // A second cell of a match that already has a pick is refused with this message, and the
        // count stays at 1.
        assertTrue(shows(main, "You can only select one type!"));
        // a match with a pick opens no markets
        pick(main, "Arsenal Vs Chelsea", MORE);
        AppDriver.idle(300);
        assertFalse(shows(main, "Total Goals 2.5"));
        // one market row of a match's markets, and it bars the match's row in the match list
        pick(main, "Liverpool Vs Everton", MORE);
        pick(main, "Both Teams To Score", TWO);
        pick(main, "Total Goals 1.5", ONE);
        // Only one of the two market rows can count for the match, so the slip holds Arsenal plus
        // one Liverpool pick.
        assertEquals("2", text(main, R.id.betslip_count));
        main.onBackPressed();
        pick(main, "Liverpool Vs Everton", ONE);
        // With a Liverpool market pick in the slip, the Liverpool row in the match list is refused
        // too.
        assertEquals("2", text(main, R.id.betslip_count));
        // the same cell again takes the pick off
        pick(main, "Arsenal Vs Chelsea", ONE);
        assertEquals("1", text(main, R.id.betslip_count));
        pick(main, "Arsenal Vs Chelsea", TWO);
        assertEquals("2", text(main, R.id.betslip_count));
    }

    @Test
    public void atMostFortySelections() throws Exception {
        for (int i = 1; i <= 41; i++) {
            // Adds 41 matches to tournament 102, starting a day ahead and one minute apart; the
            // test then opens them under Championship.
            state.addMatch("102", "Home " + i, "Away " + i, System.currentTimeMillis() + 86400000L + i * 60000L);
        }
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Championship", "Home 1 Vs Away 1");
        for (int i = 1; i <= 41; i++) {
            pick(main, "Home " + i + " Vs Away " + i, ONE);
        }
        // The 41st pick is refused, leaving 40, and the max-selection message is shown.
        assertEquals("40", text(main, R.id.betslip_count));
        assertTrue(AppDriver.waitDialog(2000, main.getString(R.string.valid_maxbetsel)));
    }

    @Test
    public void cartMinimumsAndBonusBySelectionCount() throws Exception {
        state.sportsMin = 3;
        // Comma-separated bonus entries, one per selection count: the third is 5 and the fourth
        // 10.
        state.bonus = "0,0,5,10";
        MainActivity main = tournament(5000, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        pick(main, "Arsenal Vs Chelsea", ONE);
        pick(main, "Liverpool Vs Everton", ONE);
        Dialog cart = cart(main, "500");
        // Opening the cart with two selections already warns about the three-selection minimum,
        // and buy repeats that warning.
        assertTrue(AppDriver.waitDialog(2000, "The minimum bet is 3 selections"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        cart.findViewById(R.id.buy_btn).performClick();
        assertTrue(AppDriver.waitDialog(2000, "The minimum bet is 3 selections"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        cart.findViewById(R.id.cancel_btn).performClick();

        pick(main, "Fulham Vs Brentford", ONE);
        cart = cart(main, "50");
        cart.findViewById(R.id.buy_btn).performClick();
        // A stake of 50 is below the minimum of 100, so the purchase is refused and no ticket is
        // created.
        assertTrue(AppDriver.waitDialog(2000, "The Minimum Stake Amount 100"));
        assertTrue(state.tickets.isEmpty());
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        cart.findViewById(R.id.cancel_btn).performClick();

        drawer(main, "Soccer");
        waitFor(main, "Spain(1)");
        tap(main, "Spain(1)");
        tap(main, "La Liga");
        // The fourth selection comes from another tournament, La Liga, and is added to the same
        // slip.
        pick(main, "Sevilla Vs Valencia", ONE);
        cart = cart(main, "1000");
        assertEquals("4", text(cart, R.id.txt_totalbet1));
        // four selections earn the fourth bonus entry, 10% (three the third, J22)
        assertEquals(f2(d(text(cart, R.id.txt_oddscount)) * 0.10 * 1000), text(cart, R.id.bonusamt_cal));
    }

    @Test
    public void shortBalanceOffersAddMoney() throws Exception {
        MainActivity main = tournament(300, "Soccer", "England(2)", "Premier League", "Arsenal Vs Chelsea");
        pick(main, "Arsenal Vs Chelsea", ONE);
        pick(main, "Liverpool Vs Everton", ONE);
        pick(main, "Fulham Vs Brentford", ONE);
        cart(main, "500").findViewById(R.id.buy_btn).performClick();
        assertTrue(AppDriver.waitDialog(10000, "Insufficient balance"));
        // A stake of 500 against a balance of 300 is refused, with no debit and no ticket.
        assertEquals(300, state.account(MOBILE).balance);
        assertTrue(state.tickets.isEmpty());
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(main, main.getString(R.string.addmoney));
        // Accepting the dialog leads to the add-money screen, whose title is in the toolbar.
        assertEquals(main.getString(R.string.addmoney), text(main, R.id.toolbar_title_2));
    }
}
