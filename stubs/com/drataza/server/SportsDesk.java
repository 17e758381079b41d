/*
 * Part of the stand-in betting server (see BettingServer): sports matches, markets and slips (2100, 2102, 2103).
 * Each answer is computed from the request and the server's State; the reply formats are those
 * the app's screens read or, where MiddleWare parses them, those in BettingServer's comment.
 *
 * - 2100 "<catId>~<tourId>~<sportId>~<version>": "0~" + the tournament's open matches joined by '|',
 *   each "matchId~tourName~home~away~dd/MM/yyyy~HH:mm~<main market id>~<odds 1>~<odds X>~<odds 2>~
 *   <market rows>" (odds "0" = not offered), by kick-off, as HomeOdds reads it.
 * - 2102 "<matchId>~<version>": "0~" + the match's market rows joined by '|', each "typeId~desc~home~
 *   away~<odds 1>~<odds X>~<odds 2>~type~typeDesc~<line or E>~<label form>", as AllOdds reads it.
 *   Label forms: "0@a@b@c" (a pick carries the label), "1@a@b@c" (label "@" line: rows of one market
 *   that differ by line), "1@" (one column, the pick is the line); the labels name the offered
 *   columns in order.
 * - 2103 "<legs>~<txId>~<count>~<stake>~<mobile>~<0 first send | 1 resend>", legs joined by '|', each
 *   "matchId,typeId,pick,odds,0,0,1,1,0,0,0," (pick "1"/"X"/"2" from a match row, else the label
 *   form's text). Success: "0~<txId>~<TSN>~<dd/MM/yyyy>~<HH:mm:ss>~<sold millis>~<legs>~<stake>~
 *   SP~<selection lines '|'>~<header text>~<stake>~<new balance>~<validity>~<bonus text>~<bonus %>~
 *   0~<bonus amount>~<max win>~<total odds>" (TicketViewActivity's sports ticket after "0~"); a
 *   txId already sold is answered again; "6~<text>" when the balance is short; "1~<text>" else.
 */
package com.drataza.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SportsDesk {
    private final State state;

    SportsDesk(State state) {
        this.state = state;
    }

    /** The reply DATA for one request (code, header "terminalId,TVN", the '~' fields after it). */
    String handle(String code, String header, String[] f) {
        switch (code) {
            case "2100":
                return matches(f);
            case "2102":
                return markets(f);
            case "2103":
                return buy(BettingServer.terminalOf(header), f);
            default:
                return "1~Not available";
        }
    }

    private String matches(String[] f) {
        State.Tournament t = f.length > 1 ? state.tournament(f[1]) : null;
        if (t == null) {
            return "1~Unknown tournament";
        }
        List<State.Match> open = new ArrayList<State.Match>();
        for (State.Match m : state.matches) {
            if (m.tourId.equals(t.tourId) && m.start > System.currentTimeMillis()) {
                open.add(m);
            }
        }
        Collections.sort(open, new Comparator<State.Match>() {
            @Override
            public int compare(State.Match a, State.Match b) {
                return Long.compare(a.start, b.start);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (State.Match m : open) {
            State.Market main = m.markets.get(0);
            sb.append(sb.length() > 0 ? "|" : "").append(m.id).append('~').append(t.tourName).append('~')
                    .append(m.home).append('~').append(m.away).append('~').append(m.date()).append('~')
                    .append(m.time()).append('~').append(main.typeId).append('~').append(main.odds[0]).append('~')
                    .append(main.odds[1]).append('~').append(main.odds[2]).append('~').append(m.markets.size());
        }
        return sb.length() == 0 ? "1~No matches in " + t.tourName : "0~" + sb;
    }

    private String markets(String[] f) {
        State.Match m = open(f.length > 0 ? f[0] : "");
        if (m == null) {
            return "1~Match not available";
        }
        StringBuilder sb = new StringBuilder("0~");
        for (State.Market r : m.markets) {
            String form = r.withOutcome ? "1" : "0";
            for (int c = 0; c < 3; c++) {
                if (r.offered(c) && r.labels[c] != null) {
                    form += "@" + r.labels[c];
                }
            }
            if (form.length() == 1) {
                form += "@";
            }
            sb.append(sb.length() > 2 ? "|" : "").append(r.typeId).append('~').append(r.desc).append('~').append(m.home)
                    .append('~').append(m.away).append('~').append(r.odds[0]).append('~').append(r.odds[1]).append('~')
                    .append(r.odds[2]).append('~').append(r.type).append('~').append(r.typeDesc).append('~')
                    .append(r.outcome).append('~').append(form);
        }
        return sb.toString();
    }

    /** The match of this id while it is still open for bets, else null. */
    private State.Match open(String id) {
        try {
            State.Match m = state.match(Integer.parseInt(id.trim()));
            return m != null && m.start > System.currentTimeMillis() ? m : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text a pick on column c of the row carries in a leg, as the row's label form makes it. */
    private static String pick(State.Market r, int c) {
        if (r.labels[c] == null) {
            return r.outcome;
        }
        return r.withOutcome ? r.labels[c] + "@" + r.outcome : r.labels[c];
    }

    private String buy(String terminal, String[] f) {
        State.Account acc = state.account(terminal);
        if (acc == null || f.length < 6) {
            return "1~Unknown terminal";
        }
        String txid = f[1];
        for (State.Ticket t : state.tickets) {
            if (t.sports && t.terminal.equals(terminal) && t.txid.equals(txid)) {
                return "0~" + t.ticket;
            }
        }
        List<State.Match> seen = new ArrayList<State.Match>();
        StringBuilder lines = new StringBuilder();
        double odds = 1;
        for (String leg : f[0].split("[|]")) {
            if (leg.isEmpty()) {
                continue;
            }
            String[] l = leg.split(",", -1);
            State.Match m = open(l[0]);
            if (m == null || l.length < 4) {
                return "1~Match " + l[0] + " is no longer available";
            }
            if (seen.contains(m)) {
                return "1~Only one selection per match: " + m.home + " Vs " + m.away;
            }
            seen.add(m);
            String line = null;
            for (State.Market r : m.markets) {
                for (int c = 0; c < 3 && line == null; c++) {
                    if (r.typeId.equals(l[1]) && r.offered(c) && pick(r, c).equals(l[2])) {
                        if (!r.odds[c].equals(l[3])) {
                            return "1~The odds of " + m.home + " Vs " + m.away + " have changed, select again";
                        }
                        odds *= Double.parseDouble(r.odds[c]);
                        line = m.home + " Vs " + m.away + ", " + r.desc + (r.outcome.equals("E") ? "" : " " + r.outcome)
                                + ": " + (r.labels[c] == null ? r.outcome : r.labels[c]) + " @ " + r.odds[c];
                    }
                }
            }
            if (line == null) {
                return "1~Selection not offered for " + m.home + " Vs " + m.away;
            }
            lines.append(line).append('|');
        }
        int legs = seen.size();
        if (legs > 40 || !String.valueOf(legs).equals(f[2])) {
            return "1~Invalid number of selections";
        }
        if (legs < state.sportsMin) {
            return "1~The minimum bet is " + state.sportsMin + " selections";
        }
        long stake;
        try {
            stake = Long.parseLong(f[3].trim());
        } catch (NumberFormatException e) {
            stake = 0;
        }
        if (stake < 100) {
            return "1~The Minimum Stake Amount 100";
        }
        if (stake > acc.balance) {
            return "6~Insufficient balance: your balance is " + acc.balance + ", the stake " + stake
                    + ". Add money to play.";
        }
        String[] bonuses = state.bonus.split(",");
        double pct = legs <= bonuses.length ? Double.parseDouble(bonuses[legs - 1].trim()) : 0;
        String total = String.format(Locale.US, "%.2f", odds);
        double bonus = Double.parseDouble(total) * pct / 100 * stake;
        long maxWin = Math.min(1000000000L, Math.round((Double.parseDouble(total) * stake + bonus) * 100) / 100);
        acc.balance -= stake;
        State.Ticket t = new State.Ticket();
        t.tsn = state.newTsn();
        t.terminal = terminal;
        t.txid = txid;
        t.sports = true;
        t.amount = stake;
        t.sold = System.currentTimeMillis();
        t.ticket = txid + "~" + t.tsn + "~" + new SimpleDateFormat("dd/MM/yyyy~HH:mm:ss", Locale.US).format(t.sold)
                + "~" + t.sold + "~" + legs + "~" + stake + "~SP~" + lines + "~Sports Lottery " + legs + " Selections~"
                + stake + "~" + acc.balance + "~Valid for 30 days after the last match~"
                + (pct > 0 ? "Bonus " + (int) pct + "% for " + legs + " selections" : "No bonus") + "~" + (int) pct
                + "~0~" + String.format(Locale.US, "%.2f", bonus) + "~" + String.format(Locale.US, "%,d", maxWin) + "~" + total;
        state.tickets.add(t);
        return "0~" + t.ticket;
    }
}
