/*
 * Part of the stand-in betting server (see BettingServer): lottery purchases (400).
 * Each answer is computed from the request and the server's State; the reply formats are those
 * the app's screens read or, where MiddleWare parses them, those in BettingServer's comment.
 *
 * 400 request fields (after the header): draw id, draw date MM/dd/yyyy, lines, transaction id,
 * close seconds, quantity, amount, mode, retry digit. The lines follow one another, each
 * "<letter>,<balls>,1,<bet type>,<quick-pick flag>,<stake>,<amount>,$"; balls are digits (Bank 3),
 * "NN;NN;NN;NN;NN;BB" (Mega Millions, BB the bonus) or "NN;NN[-NN;NN]" (590 games, against balls
 * after '-', "-0" for none).
 * Reply: "0~<txid>~<TSN>~<sold date>~<sold time>~<govt id>~<draw number>~<draw date and time>~
 * <game code>~<lines, '|' after each>~<quantity>~<amount>~<new balance>~<remarks>"; the same
 * transaction id sent again answers the same ticket, charged once. "6~<text>" when the balance is
 * short, "1~<text>" for a refusal (an unknown or closed draw, a line priced otherwise).
 */
package com.drataza.server;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class LotteryDesk {
    private final State state;

    LotteryDesk(State state) {
        this.state = state;
    }

    /** The reply DATA for one request (code, header "terminalId,TVN", the '~' fields after it). */
    String handle(String code, String header, String[] f) {
        switch (code) {
            case "400":
                return buy(BettingServer.terminalOf(header), f);
            default:
                return "1~Not available";
        }
    }

    private String buy(String terminal, String[] f) {
        State.Account account = state.account(terminal);
        if (account == null || f.length < 8) {
            return "1~Unknown terminal";
        }
        String fault = state.lotteryFault;
        state.lotteryFault = "";
        if ("-1".equals(fault)) {
            return "-1";
        }
        String txid = f[3];
        for (State.Ticket t : state.tickets) {
            if (!t.sports && t.terminal.equals(terminal) && t.txid.equals(txid)) {
                return "0~" + t.ticket;
            }
        }
        State.Draw draw = state.draw(f[0]);
        long now = System.currentTimeMillis();
        if (draw == null || !draw.date().equals(f[1])) {
            return "1~This draw is not available";
        }
        if (draw.close <= now) {
            return "1~Sales for draw " + draw.drawNo + " have closed";
        }
        long amount = 0;
        StringBuilder lines = new StringBuilder();
        try {
            for (String line : f[2].split("[$]")) {
                String[] l = line.split(",");
                long price = price(draw, l[1], l[3], Integer.parseInt(l[5]));
                if (price <= 0 || price != Long.parseLong(l[6])) {
                    return "1~Line " + l[0] + " is not priced right";
                }
                amount += price;
                String balls = draw.type == 2 ? l[1].substring(0, l[1].lastIndexOf(';')) + " + " + l[1].substring(l[1].lastIndexOf(';') + 1) : l[1];
                lines.append(l[0]).append(". ").append(draw.type > 2 ? l[3] + " " : "").append(balls).append(" AT N").append(price).append('|');
            }
            if (amount != Long.parseLong(f[6])) {
                return "1~The amount does not match the lines";
            }
        } catch (RuntimeException e) {
            return "1~The lines are not readable";
        }
        if (account.balance < amount) {
            return "6~Your balance of N " + account.balance + " does not cover N " + amount + ". Add money to play.";
        }
        account.balance -= amount;
        State.Ticket t = new State.Ticket();
        t.tsn = state.newTsn();
        t.terminal = terminal;
        t.txid = txid;
        t.drawId = draw.drawId;
        t.amount = amount;
        t.sold = now;
        t.ticket = txid + "~" + t.tsn + "~" + new SimpleDateFormat("dd/MM/yyyy~HH:mm:ss", Locale.US).format(now) + "~"
                + draw.govtId + "~" + draw.drawNo + "~" + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(draw.close) + "~"
                + draw.code + "~" + lines + "~" + f[5] + "~" + amount + "~" + account.balance + "~Good luck!|Keep this ticket to claim a win";
        state.tickets.add(t);
        if ("txid".equals(fault)) {
            return "0~" + t.ticket.replaceFirst("^[^~]*", "another-" + txid);
        }
        return "0~" + t.ticket;
    }

    /**
     * A line's price as the app counts it: Bank 3 and Mega Millions one unit of the draw's price
     * (in hundredths); the 590 games by bet type from the stake, the normal and the against balls.
     */
    static long price(State.Draw draw, String balls, String type, int stake) {
        if (draw.type < 3) {
            return (stake == 0 ? 1 : stake) * (long) draw.price / 100;
        }
        String[] parts = balls.split("-");
        int n = count(parts[0]);
        int m = parts.length > 1 ? count(parts[1]) : 0;
        int k = type.length() > 1 ? Integer.parseInt(type.substring(1)) : 0;
        switch (type.charAt(0)) {
            case 'S':
                return stake;
            case 'P':
                return choose(n, k) * stake;
            case 'B':
                if (k == 1) {
                    return (long) n * (90 - n) * stake;
                }
                int pool = m == 0 ? 90 - n : m;
                return (k - n <= 0 ? pool : choose(pool, k - n)) * stake;
            default:
                return (long) n * m * stake;
        }
    }

    /** The balls 1-90 of a ';' list ("0" stands for none). */
    private static int count(String list) {
        int n = 0;
        for (String b : list.split(";")) {
            if (b.length() > 0 && Integer.parseInt(b) > 0) {
                n++;
            }
        }
        return n;
    }

    private static long choose(int n, int k) {
        long c = 1;
        for (int i = 0; i < k; i++) {
            c = c * (n - i) / (i + 1);
        }
        return Math.max(c, 0);
    }
}
