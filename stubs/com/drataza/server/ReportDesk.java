/*
 * Part of the stand-in betting server (see BettingServer): the account screens' requests (reports, results, tickets, balance, money pages, KYC, floats, prize schemes).
 * Each answer is computed from the request and the server's State; the reply formats are those
 * the app's screens read or, where MiddleWare parses them, those in BettingServer's comment.
 *
 * Report replies (600, 500, 1403, 601, 1402) are "0~" + rows joined by '|': a row is one cell
 * (a heading) or "cell~cell"; a leading '#' marks a heading cell. Ticket lists (800, 611) are
 * rows "tsn~txid~game~dd/MM/yyyy~HH:mm:ss~kind~amount" (kind 10 = sports), newest first. Dates
 * in requests are dd/MM/yyyy; a range covers both days whole. Amounts are whole currency units,
 * sent with ".00". Refusals are "1~<text>".
 */
package com.drataza.server;

import com.drataza.server.State.Account;
import com.drataza.server.State.Draw;
import com.drataza.server.State.FloatMove;
import com.drataza.server.State.Ticket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class ReportDesk {
    private final State state;
    private final Random random = new Random();

    ReportDesk(State state) {
        this.state = state;
    }

    /** The reply DATA for one request (code, header "terminalId,TVN", the '~' fields after it). */
    String handle(String code, String header, String[] f) {
        Account a = state.account(BettingServer.terminalOf(header));
        if (a == null) {
            return "1~Unknown terminal";
        }
        try {
            switch (code) {
                case "600":
                    return report(a, f[0], f[1]);
                case "500":
                    return results(f[0], f[1], f.length > 2 ? Integer.parseInt(f[2]) : 0);
                case "1403":
                    return paReport(a, f[0], f[1]);
                case "601":
                    return invites(a, f[0], f[1]);
                case "800":
                    return ticketList(a, 0, Long.MAX_VALUE, "1~No tickets found");
                case "611":
                    if (!"0".equals(f[0]) && !f[0].equals(a.mobile)) {
                        return "1~Only your own transactions can be shown";
                    }
                    return ticketList(a, day(f[2], 0), day(f[3], 1) - 1, "1~No transactions in these dates");
                case "420":
                    return reprint(a, f[0]);
                case "450":
                    return cancel(a, f[0]);
                case "620":
                    return "0~" + money(a.balance) + "|" + money(a.balance);
                case "805":
                    return page(a, f[0]);
                case "1308":
                    return withdraw(a);
                case "110":
                    if (a.kyc) {
                        return "1~Your KYC is already verified";
                    }
                    a.otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
                    return "0~An OTP has been sent to " + a.mobile;
                case "111":
                    if (a.otp.isEmpty()) {
                        return "1~Request an OTP first";
                    }
                    if (!a.otp.equals(f[0])) {
                        return "1~The OTP is not correct";
                    }
                    a.otp = "";
                    a.kyc = true;
                    return "0~Your KYC is verified";
                case "1401":
                    return transfer(a, f[0], f[1]);
                case "1402":
                    return floatReport(a, f[0]);
                case "1100":
                    return scheme(Integer.parseInt(f[0]));
                default:
                    return "1~Not available";
            }
        } catch (Exception e) {
            return "1~Invalid request";
        }
    }

    /** 600: the account's sales by game and in total over the dates. */
    private String report(Account a, String from, String to) throws ParseException {
        long start = day(from, 0), end = day(to, 1) - 1;
        if (end < start) {
            return "1~The to date is before the from date";
        }
        Map<String, Long> byGame = new LinkedHashMap<String, Long>();
        long sales = 0, refunds = 0;
        int cancelled = 0;
        List<Ticket> sold = tickets(a, start, end);
        for (Ticket t : sold) {
            sales += t.amount;
            if (t.cancelled) {
                cancelled++;
                refunds += t.amount;
            }
            Long g = byGame.get(game(t));
            byGame.put(game(t), (g == null ? 0 : g) + t.amount);
        }
        List<String> rows = new ArrayList<String>();
        rows.add("#Report " + from + " - " + to);
        rows.add("#Game~#Sales");
        for (Map.Entry<String, Long> e : byGame.entrySet()) {
            rows.add(e.getKey() + "~" + money(e.getValue()));
        }
        rows.add("Tickets sold~" + sold.size());
        rows.add("Sales~" + money(sales));
        rows.add("Cancelled~" + cancelled);
        rows.add("Refunds~" + money(refunds));
        rows.add("#Net sales~#" + money(sales - refunds));
        rows.add("Balance~" + money(a.balance));
        return "0~" + String.join("|", rows);
    }

    /** 500: the winning numbers of the draws held over the dates, by day (type 0: every game). */
    private String results(String from, String to, int type) throws ParseException {
        long start = day(from, 0), end = day(to, 1) - 1;
        List<Draw> held = new ArrayList<Draw>();
        for (Draw d : state.draws) {
            if (d.result != null && d.close >= start && d.close <= end && (type == 0 || d.type == type)) {
                held.add(d);
            }
        }
        if (held.isEmpty()) {
            return "1~No results for these dates";
        }
        Collections.sort(held, new Comparator<Draw>() {
            @Override
            public int compare(Draw x, Draw y) {
                return Long.compare(x.close, y.close);
            }
        });
        List<String> rows = new ArrayList<String>();
        String lastDay = "";
        for (Draw d : held) {
            String dayText = format("dd/MM/yyyy", d.close);
            if (!dayText.equals(lastDay)) {
                rows.add("#" + dayText);
                lastDay = dayText;
            }
            rows.add(d.name + " " + d.time() + " #" + d.drawNo + "~" + d.result.replace(',', ' '));
        }
        return "0~" + String.join("|", rows);
    }

    /** 1403: an agent's day: sales, float received and sent, float now. Agents only. */
    private String paReport(Account a, String aid, String date) throws ParseException {
        if (!a.agent) {
            return "1~Only agents can see PA reports";
        }
        Account g = agent(aid);
        if (g == null) {
            return "1~Agent " + aid + " not found";
        }
        long start = day(date, 0), end = day(date, 1) - 1;
        long sales = 0, in = 0, out = 0;
        int sold = 0;
        for (Ticket t : tickets(g, start, end)) {
            sold += t.cancelled ? 0 : 1;
            sales += t.cancelled ? 0 : t.amount;
        }
        for (FloatMove m : state.floatMoves) {
            if (m.time >= start && m.time <= end) {
                in += m.to.equals(aid) ? m.amount : 0;
                out += m.from.equals(aid) ? m.amount : 0;
            }
        }
        return "0~#Agent " + aid + " " + date + "|Name~" + g.name + "|Tickets sold~" + sold + "|Sales~" + money(sales)
                + "|Float received~" + money(in) + "|Float sent~" + money(out) + "|#Float~#" + money(g.balance);
    }

    /** 601: the friends who joined with this account's referral code over the dates. */
    private String invites(Account a, String from, String to) throws ParseException {
        long start = day(from, 0), end = day(to, 1) - 1;
        List<String> rows = new ArrayList<String>();
        rows.add("#Invites " + from + " - " + to);
        rows.add("#Friend~#Joined");
        int n = 0;
        for (Account x : state.accounts.values()) {
            if (a.mobile.equals(x.referral) && x.joined >= start && x.joined <= end) {
                n++;
                String m = x.mobile;
                rows.add((m.length() > 7 ? m.substring(0, 4) + "****" + m.substring(m.length() - 3) : m) + "~" + format("dd/MM/yyyy", x.joined));
            }
        }
        rows.add("Friends joined~" + n);
        rows.add("#Free cash~#" + money(n * state.inviteBonus));
        return "0~" + String.join("|", rows);
    }

    /** 800, 611: the account's tickets sold from start to end, newest first, at most 20. */
    private String ticketList(Account a, long start, long end, String none) {
        List<Ticket> mine = tickets(a, start, end);
        if (mine.isEmpty()) {
            return none;
        }
        Collections.sort(mine, new Comparator<Ticket>() {
            @Override
            public int compare(Ticket x, Ticket y) {
                return Long.compare(y.sold, x.sold);
            }
        });
        List<String> rows = new ArrayList<String>();
        for (Ticket t : mine.subList(0, Math.min(20, mine.size()))) {
            rows.add(t.tsn + "~" + t.txid + "~" + game(t) + (t.cancelled ? " (cancelled)" : "") + "~"
                    + format("dd/MM/yyyy", t.sold) + "~" + format("HH:mm:ss", t.sold) + "~" + (t.sports ? "10" : "1") + "~" + money(t.amount));
        }
        return "0~" + String.join("|", rows);
    }

    /** 420: the ticket as it was shown when bought. */
    private String reprint(Account a, String tsn) {
        Ticket t = ticket(a, tsn);
        if (t == null) {
            return "1~Ticket " + tsn + " not found";
        }
        if (t.cancelled) {
            return "1~Ticket " + tsn + " was cancelled";
        }
        return "0~" + t.ticket;
    }

    /** 450: refunds a lottery ticket whose draw is still open: "0~tsn~txid~amount~draw no~balance". */
    private String cancel(Account a, String tsn) {
        Ticket t = ticket(a, tsn);
        if (t == null) {
            return "1~Ticket " + tsn + " not found";
        }
        if (t.cancelled) {
            return "1~Ticket " + tsn + " is already cancelled";
        }
        Draw d = state.draw(t.drawId);
        if (t.sports || d == null || d.close <= System.currentTimeMillis()) {
            return "1~Sales for this ticket have closed; it cannot be cancelled";
        }
        t.cancelled = true;
        a.balance += t.amount;
        a.tvn++;
        return "0~" + t.tsn + "~" + t.txid + "~" + money(t.amount) + "~" + d.drawNo + "~" + money(a.balance);
    }

    /** 805: type 3 the add-money page ("6~" until the KYC is done), type 5 the free-cash offer. */
    private String page(Account a, String type) {
        if ("3".equals(type)) {
            if (!a.kyc) {
                return "6~Verify your account (KYC) to add money. We will send an OTP to " + a.mobile + ".";
            }
            return "0~" + state.payUrl + "addmoney";
        }
        if ("5".equals(type)) {
            int n = 0;
            for (Account x : state.accounts.values()) {
                n += a.mobile.equals(x.referral) ? 1 : 0;
            }
            String bonus = money(state.inviteBonus);
            return "0~" + a.mobile + "~Join me and play with free cash: ~" + a.mobile
                    + "~Invite your friends and get " + bonus + " free cash for each friend who joins. Friends joined so far: " + n
                    + "~1. Share your invite link. 2. Your friend registers and logs in with it. 3. You get " + bonus + " free cash.";
        }
        return "1~Not available";
    }

    /** 1308: the withdraw page, behind the account's security questions ("q1,a1,q2,a2"). */
    private String withdraw(Account a) {
        if (!a.kyc) {
            return "1~Verify your account (KYC) before you withdraw";
        }
        if (!a.hasQuestions()) {
            return "1~Set your security questions before you withdraw";
        }
        return "0~Answer your security questions to open the withdraw page~" + money(a.balance) + "~"
                + a.q1 + "," + a.a1 + "," + a.q2 + "," + a.a2 + "~" + state.payUrl + "withdraw";
    }

    /** 1401: an agent sends float to another agent. */
    private String transfer(Account a, String aid, String amountText) {
        if (!a.agent) {
            return "1~Only agents can transfer float";
        }
        Account g = agent(aid);
        if (g == null || g == a) {
            return "1~Agent " + aid + " not found";
        }
        long amount = Long.parseLong(amountText.trim());
        if (amount <= 0 || amount > a.balance) {
            return "1~Enter an amount from 1 to " + money(a.balance);
        }
        a.balance -= amount;
        g.balance += amount;
        FloatMove m = new FloatMove();
        m.from = a.agentId;
        m.to = aid;
        m.amount = amount;
        m.time = System.currentTimeMillis();
        state.floatMoves.add(m);
        return "0~" + money(amount) + " sent to agent " + aid + ". Your float is now " + money(a.balance);
    }

    /** 1402: an agent's float and the float it sent and received, newest first. Agents only. */
    private String floatReport(Account a, String aid) {
        if (!a.agent) {
            return "1~Only agents can see float reports";
        }
        Account g = agent(aid);
        if (g == null) {
            return "1~Agent " + aid + " not found";
        }
        List<String> rows = new ArrayList<String>();
        rows.add("#Float of agent " + aid);
        rows.add("Name~" + g.name);
        rows.add("#Float~#" + money(g.balance));
        for (int i = state.floatMoves.size() - 1; i >= 0; i--) {
            FloatMove m = state.floatMoves.get(i);
            if (m.to.equals(aid) || m.from.equals(aid)) {
                rows.add(format("dd/MM/yyyy HH:mm", m.time) + (m.to.equals(aid) ? " from " + m.from : " to " + m.to)
                        + "~" + (m.to.equals(aid) ? "" : "-") + money(m.amount));
            }
        }
        return "0~" + String.join("|", rows);
    }

    /**
     * 1100: the prize scheme of a game type (1-4) from its next draw's win amounts: records '~',
     * fields '^', field 0 "category@prize|...", field 1 (Ghana 590) the bet option's name.
     */
    private String scheme(int type) {
        Draw next = null;
        for (Draw d : state.openDraws(System.currentTimeMillis())) {
            if (d.type == type && (next == null || d.close < next.close)) {
                next = d;
            }
        }
        if (next == null) {
            return "1~No open draw for this game";
        }
        String[] win = next.winAmounts.split(",");
        List<String> records = new ArrayList<String>();
        List<String> entries = new ArrayList<String>();
        String[] tiers = type == 1 ? new String[]{"3 digits in order", "Last 2 digits in order"}
                : new String[]{"5 balls + bonus ball", "5 balls", "4 balls + bonus ball", "4 balls", "3 balls + bonus ball"};
        if (type <= 2) {
            for (int i = 0; i < win.length && i < tiers.length; i++) {
                entries.add(tiers[i] + "@" + win[i] + " x stake");
            }
        } else {
            for (String option : state.gameEnable.split("[|]")) {
                String[] o = option.split(",");
                int n = Integer.parseInt(o[0].substring(1));
                int i = o[0].startsWith("B1") ? 1 : n - 1;
                if (i < win.length && type == 3) {
                    records.add(n + " of 5 drawn numbers@" + win[i] + " x stake|Maximum stake@" + o[1] + "^" + o[2]);
                } else if (i < win.length) {
                    entries.add(o[2] + "@" + win[i] + " x stake");
                }
            }
        }
        if (!entries.isEmpty()) {
            records.add(String.join("|", entries));
        }
        return "0~" + String.join("~", records);
    }

    /** The account's tickets sold from start to end, in the order sold. */
    private List<Ticket> tickets(Account a, long start, long end) {
        List<Ticket> list = new ArrayList<Ticket>();
        for (Ticket t : state.tickets) {
            if (a.mobile.equals(t.terminal) && t.sold >= start && t.sold <= end) {
                list.add(t);
            }
        }
        return list;
    }

    /** The agent of this agent id, or null. */
    private Account agent(String aid) {
        for (Account x : state.accounts.values()) {
            if (x.agent && x.agentId.equals(aid)) {
                return x;
            }
        }
        return null;
    }

    private Ticket ticket(Account a, String tsn) {
        for (Ticket t : state.tickets) {
            if (t.tsn.equals(tsn) && a.mobile.equals(t.terminal)) {
                return t;
            }
        }
        return null;
    }

    private String game(Ticket t) {
        Draw d = state.draw(t.drawId);
        return t.sports ? "Sports" : d != null ? d.name : t.drawId;
    }

    /** Midnight of a dd/MM/yyyy date plus some days, epoch millis. */
    private static long day(String date, int plus) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        c.add(Calendar.DAY_OF_MONTH, plus);
        return c.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(millis);
    }

    private static String money(long amount) {
        return amount + ".00";
    }
}
