/*
 * Plays the lottery screens after a real login: the dashboard tiles, banners and promo video,
 * picks on the grids of the four games, the cart dialog, stakes and options, and purchases that
 * open a ticket screen. open seeds the account and logs in, and the helpers (click, tap, option,
 * answer, cart, buy) act as a user would and idle the Robolectric loopers so the screen settles
 * before each check. The checks read the visible text of views and dialogs, and the server's State
 * for balances, tickets and draws. The fields main and user are set by open, so each test calls
 * open before using them.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drataza.server.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lottery play (jobs J12-J18): the dashboard, the four games, the cart and the purchase, as a user plays. */
public class LotteryTest extends AppTest {
    private static final String MOBILE = "02412345678", PASSWORD = "secret12";
    private MainActivity main;
    private State.Account user;

    /** Logs in with this balance; a tile other than 0 is then tapped on the play-now menu. */
    private HomeFragment open(long balance, int tile) throws Exception {
        // Tile 0 stays on the dashboard, which is matched with flag 0; any other tile is a game
        // icon on the play-now menu, and its game screen is matched with flag -1, meaning any
        // flag.
        user = account(MOBILE, PASSWORD, balance);
        main = login(MOBILE, PASSWORD);
        if (tile != 0) {
            click(R.id.img__playnow);
            click(tile);
        }
        return (HomeFragment) screen(HomeFragment.class, tile == 0 ? 0 : -1);
    }

    /** Waits until the main screen shows a fragment of this class (and flag, unless -1). */
    private Fragment screen(Class<?> cls, int flag) {
        // A one-element array lets the lambda hand the fragment it found out of idleUntil.
        Fragment[] f = new Fragment[1];
        assertTrue("not showing " + cls.getSimpleName() + " " + flag, AppDriver.idleUntil(5000, () -> {
            f[0] = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The fragment must have a view that is shown, and its flag argument is checked only
            // when a flag other than -1 is asked for.
            return cls.isInstance(f[0]) && f[0].getView() != null && f[0].getView().isShown()
                    && (flag == -1 || f[0].getArguments().getInt("flag") == flag);
        }));
        return f[0];
    }

    /** Taps the view the user sees with this id, once it shows. */
    private void click(int id) {
        View[] v = new View[1];
        // The test fails with the view's resource entry name if that view is not present and shown
        // within five seconds.
        assertTrue("not shown: " + main.getResources().getResourceEntryName(id),
                AppDriver.idleUntil(5000, () -> (v[0] = main.findViewById(id)) != null && v[0].isShown()));
        v[0].performClick();
        // The short idle runs the work the click posted before the next step looks at the screen.
        AppDriver.idle(50);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps cells of a grid of the game screen. */
    private void tap(int gridId, int... positions) {
        AdapterView<?> grid = main.findViewById(gridId);
        for (int p : positions) {
            // Builds each cell's view from the adapter and passes p as both position and id;
            // positions start at zero.
            grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        }
        AppDriver.idle(50);
    }

    /** The picked balls shown under the grid, space-separated. */
    private String chips() {
        ViewGroup strip = main.findViewById(R.id.linaer_add);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Reads each chip's ball text in order and joins them with single spaces.
            sb.append(i > 0 ? " " : "").append(((TextView) strip.getChildAt(i).findViewById(R.id.set_balltxt)).getText());
        }
        return sb.toString();
    }

    /** The cart badge in the toolbar ("" when hidden). */
    private String badge() {
        TextView t = main.findViewById(R.id.textOne);
        // A hidden badge reads as an empty string, so an empty cart compares equal to "".
        return t.isShown() ? t.getText().toString() : "";
    }

    /** Waits for a message box holding this text and taps its button. */
    private void answer(String message) {
        assertTrue("no message " + message + " in " + AppDriver.screenText(main), AppDriver.waitDialog(10000, message));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the cart from the toolbar badge; returns its dialog. */
    private Dialog cart() {
        click(R.id.counter_layout);
        // Waits for a dialog that holds list_cart, which tells the cart apart from any other
        // dialog.
        assertTrue(AppDriver.idleUntil(5000, () -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.list_cart) != null));
        return AppDriver.dialog();
    }

    /** Buys the cart from the cart dialog; returns the ticket screen it opens. */
    private Activity buy() throws Exception {
        cart().findViewById(R.id.buy_btn).performClick();
        Activity ticket = AppDriver.follow(15000);
        assertTrue("no ticket: " + AppDriver.screenText(main), ticket instanceof TicketViewActivity);
        return ticket;
    }

    private void option(int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position);
        // The idle lets the spinner's selection listener run before the screen is read.
        AppDriver.idle(100);
    }

    /** The server's first open Bank 3 draw (at this time of day, unless null). */
    private State.Draw draw(String time) {
        for (State.Draw d : state.openDraws(System.currentTimeMillis())) {
            // Returns the first open draw of type 1 whose time matches, or null when there is
            // none.
            if (d.type == 1 && (time == null || d.time().equals(time))) {
                return d;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the banners as the start command does
    public void j12DashboardTilesBannersAndVideo() throws Exception {
        state.banners = "20250101,2";
        HomeFragment home = open(100, 0);
        // The promo video: its page's script bridge resizes the view; the full-screen client shows a video over all.
        WebView video = main.findViewById(R.id.wvTskOrg);
        // The page's script bridge registered as MyApp is the HomeFragment itself.
        Object bridge = shadowOf(video).getJavascriptInterface("MyApp");
        assertSame(home, bridge);
        ((HomeFragment) bridge).resize(100f);
        AppDriver.idle(50);
        // Taking the screenshot lays the screen out, so the parent's height below reflects the
        // resize: 100 dp becomes 100 × density pixels, which is 150 at a density of 1.5.
        AppDriver.screenshot(main, "j12-dashboard"); // lays the screen out with the new size
        assertEquals((int) (100 * main.getResources().getDisplayMetrics().density), ((View) video.getParent()).getHeight());
        HomeFragment.CustomWebClient chrome = (HomeFragment.CustomWebClient) shadowOf(video).getWebChromeClient();
        assertNotNull(chrome.getDefaultVideoPoster());
        View player = new View(main);
        boolean[] hidden = {false};
        // Showing the custom view attaches the player to the window's decor view, and hiding it
        // must detach the player and run the callback.
        chrome.onShowCustomView(player, () -> hidden[0] = true);
        assertSame(main.getWindow().getDecorView(), player.getParent());
        chrome.onHideCustomView();
        assertTrue(hidden[0] && player.getParent() == null);
        // The banner carousel pages through the downloaded banners.
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        assertEquals(2, pager.getChildCount());
        // Both pages are laid out at once, and each must hold a decoded 480x200 bitmap.
        for (int i = 0; i < pager.getChildCount(); i++) { // each page shows its downloaded 480x200 banner
            Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.banner_img)).getDrawable()).getBitmap();
            assertEquals(480 + "x" + 200, page.getWidth() + "x" + page.getHeight());
        }
        // The carousel must move to its second page on its own within eight seconds.
        assertTrue(AppDriver.idleUntil(8000, () -> pager.getCurrentItem() == 1));
        // The tiles.
        int[][] dash = {{R.id.img__howtoplay, 1}, {R.id.img__myaccount, 11}, {R.id.img_results, 1}};
        Class<?>[] screens = {HowtoplayFragment.class, ResultFragment.class, ResultFragment.class};
        for (int i = 0; i < dash.length; i++) {
            click(dash[i][0]);
            screen(screens[i], dash[i][1]);
            main.onBackPressed();
            screen(HomeFragment.class, 0);
        }
        click(R.id.img__playnow);
        // The play-now menu is HomeFragment with flag 12, and game g opens HomeFragment with flag
        // g + 1.
        screen(HomeFragment.class, 12);
        int[] games = {R.id.img_bank3, R.id.img_mm, R.id.img_ghana590, R.id.img_mlotto590};
        String[] names = {"Bank 3", "Mega Millions", "Ghana 590", "MLotto 590"};
        for (int g = 0; g < 4; g++) {
            click(games[g]);
            screen(HomeFragment.class, g + 1);
            assertEquals(names[g], text(R.id.toolbar_title));
            main.onBackPressed();
            screen(HomeFragment.class, 12);
        }
        click(R.id.image_sports_menu);
        screen(SchemeFragment.class, 1);
    }

    @Test
    public void j13Bank3PickAndQuickPickToCart() throws Exception {
        open(100, R.id.img_bank3);
        tap(R.id.gridview, 4, 17, 22);
        // Cells 4, 17 and 22 show the balls 4, 7 and 2, one per row, which is the rule that
        // pickRulesPerGame checks.
        assertEquals("4 7 2", chips());
        assertEquals("1", text(R.id.txt_total1));
        assertEquals("Maximum winnings: N 500", text(R.id.txt_maxwinnings));
        // btn2 adds the pick to the cart: the badge goes to 1 and the chips clear.
        click(R.id.btn2);
        assertEquals("1", badge());
        assertEquals("", chips());
        click(R.id.btn4);
        // The quick pick is random, so only its shape of three single digits is checked.
        assertTrue(chips(), chips().matches("\\d \\d \\d"));
        click(R.id.btn2);
        assertEquals("2", badge());
        assertEquals("2", text(R.id.txt_total1));
    }

    @Test
    public void j14MegaMillionsFiveBallsAndBonus() throws Exception {
        open(100, R.id.img_mm);
        tap(R.id.gridview, 2, 10, 24, 37, 43);
        tap(R.id.gridview_b, 6);
        // On this grid a ball is its position plus one: cells 2, 10, 24, 37 and 43 give 03 11 25
        // 38 44, and bonus cell 6 gives 07.
        assertEquals("03 11 25 38 44 07", chips());
        assertEquals("Maximum winnings: N 100000", text(R.id.txt_maxwinnings));
        click(R.id.btn2);
        click(R.id.btn4);
        assertTrue(chips(), chips().matches("(\\d\\d ){5}\\d\\d"));
        click(R.id.btn2);
        assertEquals("2", badge());
        // Two lines give a total of 4 here, against 2 for two Bank 3 lines in j13.
        assertEquals("4", text(R.id.txt_total1));
    }

    @Test
    public void j15Ghana590OptionsModesStakesAndBuy() throws Exception {
        open(1000, R.id.img_ghana590);
        option(R.id.kenno_spinner, 3);
        // Spinner position 3 selects the option shown as Perm 2.
        assertEquals("Perm 2", text(R.id.txt_totalamount));
        ((EditText) main.findViewById(R.id.edt_stake)).setText("100");
        tap(R.id.gridview, 4, 16, 22);
        // Three balls at a stake of 100 under this option give a total stake of N 300, which the
        // ticket below shows as P2 05 17 23 AT N300.
        assertEquals("Total Stake: N 300", text(R.id.txt_total1));
        assertEquals("Maximum winnings: N 2100000", text(R.id.txt_maxwinnings));
        option(R.id.game_spinner, 2);
        // Changing the game spinner to position 2 halves the maximum winnings, from 2100000 to
        // 1050000.
        assertEquals("Maximum winnings: N 1050000", text(R.id.txt_maxwinnings));
        click(R.id.btn2);
        assertEquals("1", badge());
        // Against: one normal ball, then the toggle and two against balls.
        option(R.id.kenno_spinner, 6);
        tap(R.id.gridview, 0);
        click(R.id.btn4);
        tap(R.id.gridview, 88, 89);
        // Cell 0 is the normal ball and cells 88 and 89 are the against balls, so the chips read
        // 01 89 90.
        assertEquals("01 89 90", chips());
        // The against line adds N 200 to the N 300 already in the cart, for a total stake of N
        // 500.
        assertEquals("Total Stake: N 500", text(R.id.txt_total1));
        assertEquals("Maximum winnings: N 24000", text(R.id.txt_maxwinnings));
        click(R.id.btn2);
        assertEquals("2", badge());
        String ticket = AppDriver.screenText(buy());
        // The ticket letters its lines A and B in the order they were added to the cart.
        assertTrue(ticket, ticket.contains("A. P2 05 17 23 AT N300\n") && ticket.contains("B. A1 01-89 90 AT N200\n"));
        // The server charged exactly the N 500 total stake.
        assertEquals(500, 1000 - user.balance);
    }

    @Test
    public void j16CartReviewDeleteAndClear() throws Exception {
        open(100, R.id.img_bank3);
        for (int i = 0; i < 3; i++) {
            click(R.id.btn4);
            click(R.id.btn2);
        }
        Dialog cart = cart();
        RecyclerView rows = cart.findViewById(R.id.list_cart);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The cart header shows the line count, 3.
        assertEquals("3", ((TextView) cart.findViewById(R.id.vdr_fbitem_col1)).getText().toString());
        // Waits until the RecyclerView has laid out all three rows, because getChildAt needs rows
        // on screen.
        assertTrue(AppDriver.idleUntil(2000, () -> rows.getChildCount() == 3));
        // Deleting the middle row leaves two lines, so the total and the badge both drop to 2.
        rows.getChildAt(1).findViewById(R.id.item_col2).performClick();
        AppDriver.idle(50);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", ((TextView) cart.findViewById(R.id.txt_totalbet1)).getText().toString());
        assertEquals("2", badge());
        // This header control empties the whole cart, which hides the badge.
        cart.findViewById(R.id.vdr_hbitem_col2).performClick();
        AppDriver.idle(50);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("", badge());
        cart.findViewById(R.id.cancel_btn).performClick();
        AppDriver.idle(50);
        click(R.id.counter_layout);
        // Opening an empty cart shows the empty-cart message instead of the cart dialog.
        answer(main.getString(R.string.empty_cart));
    }

    @Test
    public void j17BuyShowsTicketQrAndNewBalance() throws Exception {
        open(1000, R.id.img_bank3);
        tap(R.id.gridview, 4, 17, 22);
        click(R.id.btn2);
        Activity ticket = buy();
        String seen = AppDriver.screenText(ticket);
        // TSN1000 is the serial of the first ticket on a fresh server, and A. 472 AT N1 is the
        // single Bank 3 line priced at N1.
        assertTrue(seen, seen.contains("TSN:TSN1000\n") && seen.contains("A. 472 AT N1\n") && seen.contains("N1\n"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        assertEquals(240, qr.getWidth());
        // The new balance, 1000 − 1 = 999, is shown on screen and held on the server.
        assertEquals(main.getString(R.string.balance) + "999", text(R.id.mobno_balance));
        assertEquals(999, user.balance);
        // A purchase empties the cart.
        assertEquals("", badge());
    }

    @Test
    public void j18ChooseAnotherDrawAndCountdownMovesOn() throws Exception {
        long now = System.currentTimeMillis();
        // Copies the first open Bank 3 draw into one that closes nine seconds from now, so the
        // game screen opens on it before the copied draw.
        State.Draw next = draw(null);
        State.Draw soon = new State.Draw();
        soon.type = 1;
        soon.code = next.code;
        soon.drawId = "B3-soon";
        soon.govtId = next.govtId;
        soon.drawNo = "999";
        soon.close = now + 9000;
        soon.price = next.price;
        soon.name = next.name;
        soon.label = next.label;
        soon.validity = next.validity;
        soon.terms = next.terms;
        soon.winAmounts = next.winAmounts;
        state.draws.add(soon);
        open(100, R.id.img_bank3);
        assertEquals(soon.time(), text(R.id.toolbar_title_time));
        // The countdown of a draw that closes in under ten seconds starts with 00:00:0; the wait
        // below allows 12 seconds for the close and the move to next, whose countdown must then be
        // ten seconds or more.
        assertTrue(AppDriver.idleUntil(2000, () -> text(R.id.toolbar_title_img).startsWith("00:00:0")));
        // The draw closes: the screen moves on to the next one.
        assertTrue(AppDriver.idleUntil(12000, () -> text(R.id.toolbar_title_time).equals(next.time())
                && text(R.id.toolbar_title_img).matches("\\d\\d:\\d\\d:\\d\\d") && !text(R.id.toolbar_title_img).startsWith("00:00:0")));
        // Another draw from the toolbar's list.
        click(R.id.img_more);
        // img_more opens a popup list whose first row is the next draw, written as date@time.
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(next.date() + "@" + next.time(), ((TextView) list.getChildAt(0)).getText().toString());
        String chosen = ((TextView) list.getChildAt(1)).getText().toString();
        list.getChildAt(1).performClick();
        AppDriver.idle(100);
        // Choosing the second row sets the toolbar time to the part of its text after the @.
        assertEquals(chosen.split("@")[1], text(R.id.toolbar_title_time));
    }

    /** The live threads of java.util.Timer; each banner carousel ticks on one. */
    private static Set<Thread> timers() {
        Set<Thread> live = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N by default, so the name prefix picks them
            // out.
            if (t.getName().startsWith("Timer-")) {
                live.add(t);
            }
        }
        return live;
    }

    @Test
    public void bannerTimersStopWithTheirScreens() throws Exception {
        open(100, 0);
        // A snapshot taken while the first dashboard is shown, so the timers running now are left
        // out of the count.
        Set<Thread> before = timers();
        for (int i = 0; i < 3; i++) {
            click(R.id.img_results);
            screen(ResultFragment.class, 1);
            main.onBackPressed();
            screen(HomeFragment.class, 0);
        }
        // Only the dashboard on screen now keeps a carousel timer of those started above.
        Set<Thread> started = new HashSet<>();
        // Polls for up to three seconds while the timers of the screens already left wind down.
        AppDriver.idleUntil(3000, () -> {
            started.clear();
            started.addAll(timers());
            started.removeAll(before);
            return started.size() == 1;
        });
        assertEquals("timers left running: " + started, 1, started.size());
    }

    @Test
    public void pickRulesPerGame() throws Exception {
        open(100, R.id.img_bank3);
        // Cells 4 and 5 lie in the same row, so the second tap is refused with a toast and only 4
        // stays picked.
        tap(R.id.gridview, 4, 5);
        assertEquals("should be select only one number in each row.", ShadowToast.getTextOfLatestToast());
        assertEquals("4", chips());
        click(R.id.btn3);
        // btn3 with a one-digit pick is answered with the game_validopt message.
        answer(main.getString(R.string.game_validopt));
        // Back returns to the play-now menu, where the Mega Millions tile is.
        main.onBackPressed();
        click(R.id.img_mm);
        screen(HomeFragment.class, 2);
        tap(R.id.gridview, 0, 1, 2, 3, 4, 5);
        // The sixth main ball and the second bonus ball are each refused with a toast, leaving
        // five main balls and the first bonus.
        assertEquals("Max allowable 5 balls", ShadowToast.getTextOfLatestToast());
        tap(R.id.gridview_b, 0, 1);
        assertEquals("Max allowable 1 bonus balls", ShadowToast.getTextOfLatestToast());
        assertEquals("01 02 03 04 05 01", chips());
    }

    @Test
    public void stakeLimitsAndOptionRequiredIn590() throws Exception {
        open(100, R.id.img_mlotto590);
        tap(R.id.gridview, 0);
        // A tap before any option is chosen is answered with select_pro_classtype, and no ball is
        // picked.
        answer(main.getString(R.string.select_pro_classtype));
        assertEquals("", chips());
        option(R.id.kenno_spinner, 4);
        tap(R.id.gridview, 0, 1, 2);
        // Each stake pairs with the message that refuses it; every refusal leaves the cart empty,
        // and 500 is then accepted as the first line.
        String[][] stakes = {{"5", "The Minimum Bet Amount 10"}, {"6000", "The Maximum Bet Amount 5000"},
                {"12", "The Bet Amount in Mutiples of 5"}, {"600", "The Maximum Bet Amount 500"}};
        for (String[] s : stakes) {
            ((EditText) main.findViewById(R.id.edt_stake)).setText(s[0]);
            click(R.id.btn2);
            answer(s[1]);
            assertEquals("", badge());
        }
        ((EditText) main.findViewById(R.id.edt_stake)).setText("500");
        click(R.id.btn2);
        assertEquals("1", badge());
    }

    @Test
    public void cartHoldsTwentyLines() throws Exception {
        open(100, R.id.img_bank3);
        // Twenty quick-picked lines fill the cart, and a twenty-first quick pick or a grid tap is
        // answered with valid_maxbetsel and adds no chip.
        for (int i = 0; i < 20; i++) {
            click(R.id.btn4);
            click(R.id.btn2);
        }
        assertEquals("20", badge());
        click(R.id.btn4);
        answer(main.getString(R.string.valid_maxbetsel));
        tap(R.id.gridview, 0);
        answer(main.getString(R.string.valid_maxbetsel));
        assertEquals("", chips());
    }

    @Test
    public void closedDrawRefusedAndShortBalanceOffersAddMoney() throws Exception {
        open(0, R.id.img_bank3);
        // Finds the server's draw by the time shown in the toolbar, so the close time changed
        // below is the one the purchase uses.
        State.Draw shown = draw(text(R.id.toolbar_title_time));
        long close = shown.close;
        // Moving the close one second into the past makes the server refuse the sale, which also
        // empties the cart; the old close is put back afterwards.
        shown.close = System.currentTimeMillis() - 1000;
        tap(R.id.gridview, 4, 17, 22);
        click(R.id.btn2);
        cart().findViewById(R.id.buy_btn).performClick();
        answer("Sales for draw " + shown.drawNo + " have closed");
        assertEquals("", badge());
        shown.close = close;
        tap(R.id.gridview, 4, 17, 22);
        click(R.id.btn2);
        cart().findViewById(R.id.buy_btn).performClick();
        // With a balance of 0 against a cost of N 1, the server refuses, the app moves to the
        // add-money screen, and no ticket is recorded.
        answer("Your balance of N 0 does not cover N 1. Add money to play.");
        assertTrue(AppDriver.idleUntil(5000, () -> text(R.id.toolbar_title_2).equals(main.getString(R.string.addmoney))));
        assertTrue(state.tickets.isEmpty());
    }

    @Test
    public void lostOrMismatchedReplyResentAndChargedOnce() throws Exception {
        open(1000, R.id.img_bank3);
        // lotteryFault makes the server spoil the purchase reply, first with -1 and then with
        // txid.
        state.lotteryFault = "-1";
        tap(R.id.gridview, 4, 17, 22);
        click(R.id.btn2);
        assertTrue(AppDriver.screenText(buy()).contains("TSN:TSN1000\n"));
        state.lotteryFault = "txid";
        tap(R.id.gridview, 1, 12, 23);
        click(R.id.btn2);
        assertTrue(AppDriver.screenText(buy()).contains("TSN:TSN1001\n"));
        // Each spoiled purchase still yields exactly one ticket with the next serial, so there are
        // two tickets and the balance is 1000 − 2 = 998.
        assertEquals(2, state.tickets.size());
        assertEquals(998, user.balance);
        assertEquals(main.getString(R.string.balance) + "998", text(R.id.mobno_balance));
    }
}
