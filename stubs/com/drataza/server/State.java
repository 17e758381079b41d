/*
 * Part of the stand-in betting server (see BettingServer): the state it keeps and answers from.
 * Accounts, games and draws, tickets, mail and sports. Plain Java, no Android class. Runs and tests
 * change it through these fields (e.g. a test adds an account or moves a setting); the desks
 * (AccountDesk, LotteryDesk, SportsDesk, ReportDesk) read and change it while they answer.
 */
package com.drataza.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {
    /** A registered user; the mobile number is the terminal id. */
    public static final class Account {
        public String mobile, name, mail, password;
        /** Security questions (numbers as in the app's sec_questions array, 1-based) and answers. */
        public int q1, q2;
        public String a1 = "", a2 = "";
        public long balance;
        /** The last OTP sent (KYC), and whether the KYC is done. */
        public String otp = "";
        public boolean kyc;
        public int tvn;
        /** The referral code that came with the first login, if any. */
        public String referral = "";
        /** A payment agent (PA): login field 9 holds "1". */
        public boolean agent;
        /** An agent's id (digits, at most 6), by which agents name it in the PA screens. */
        public String agentId = "";
        /** When the account was made, epoch millis (the invites report goes by it). */
        public long joined = System.currentTimeMillis();
        /** Logged in (100) and not logged out (950) since. */
        public boolean loggedIn;
        /** Has done the service refresh (700) that State.refresh asks for. */
        public boolean refreshed;
        /** The draw ids of the last games list (200) sent; the login's update flag is 1 when they changed. */
        public String drawsSent = "";

        public Account(String mobile, String name, String mail, String password, long balance) {
            this.mobile = mobile;
            this.name = name;
            this.mail = mail;
            this.password = password;
            this.balance = balance;
        }

        public boolean hasQuestions() {
            return q1 > 0 && q2 > 0;
        }
    }

    /** One draw of a lottery game. */
    public static final class Draw {
        /** 1 Bank 3, 2 Mega Millions, 3 Ghana 590, 4 MLotto 590. */
        public int type;
        public String code, drawId, govtId, drawNo;
        /** When sales close, epoch millis; the draw date and time shown follow from it. */
        public long close;
        public int price;
        public String name, label, validity, terms, winAmounts;
        /** The winning numbers once drawn, else null. */
        public String result;

        public String date() {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(close);
        }

        public String time() {
            return new SimpleDateFormat("HH:mm", Locale.US).format(close);
        }

        /** Seconds after midnight of the draw date when sales close. */
        public int closeSeconds() {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(close);
            return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        }
    }

    /** A sold ticket, lottery or sports. */
    public static final class Ticket {
        public String tsn, terminal, txid;
        public boolean sports;
        /** The draw (lottery) or "" (sports). */
        public String drawId = "";
        public long amount;
        /** Time sold, epoch millis. */
        public long sold;
        public boolean cancelled;
        /** The reply DATA after "0~" that showed the ticket; reprint answers it again. */
        public String ticket;
    }

    /** A mail to one account (terminal) or, with terminal null, to everybody. */
    public static final class Mail {
        public int no;
        public String terminal, title, body, date;
        public int kind;
        /** Shown at login (the 100 reply's message block) instead of being fetched with 1200. */
        public boolean atLogin;
        /** The terminals that acknowledged it (1201): it is not sent to them again. */
        public final List<String> acked = new ArrayList<String>();
    }

    /** Float one agent sent another (1401), as the agent float report (1402) lists it. */
    public static final class FloatMove {
        /** Agent ids. */
        public String from, to;
        public long amount, time;
    }

    /** A tournament of a sport, as the app's SportsData holds it. */
    public static final class Tournament {
        public int sportId, categoryId;
        public String sportName, place, tourId, tourName;

        public Tournament(int sportId, String sportName, int categoryId, String place, String tourId, String tourName) {
            this.sportId = sportId;
            this.sportName = sportName;
            this.categoryId = categoryId;
            this.place = place;
            this.tourId = tourId;
            this.tourName = tourName;
        }
    }

    /** A match of a tournament, with the markets 2102 lists; the first market is the main one (2100's odds). */
    public static final class Match {
        public int id;
        public String tourId, home, away;
        /** Kick-off, epoch millis; a match is offered and bought until then. */
        public long start;
        public final List<Market> markets = new ArrayList<Market>();

        public String date() {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(start);
        }

        public String time() {
            return new SimpleDateFormat("HH:mm", Locale.US).format(start);
        }
    }

    /** One market row of a match: the odds of columns ONE, X, TWO ("0" = not offered) and their labels. */
    public static final class Market {
        public String typeId, desc, type, typeDesc;
        /** The line of the row ("2.5"), or "E" for a market without lines. */
        public String outcome;
        public final String[] odds = {"0", "0", "0"};
        public final String[] labels = new String[3];
        /** The '1@' label form: a pick carries "@outcome" (rows of one market that differ by line). */
        public boolean withOutcome;

        Market(String typeId, String desc, String type, String typeDesc, String outcome, boolean withOutcome) {
            this.typeId = typeId;
            this.desc = desc;
            this.type = type;
            this.typeDesc = typeDesc;
            this.outcome = outcome;
            this.withOutcome = withOutcome;
        }

        Market col(int c, String label, double odds) {
            labels[c] = label;
            this.odds[c] = odds > 0 ? String.format(Locale.US, "%.2f", odds) : "0";
            return this;
        }

        public boolean offered(int c) {
            return !odds[c].equals("0");
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final List<Draw> draws = new ArrayList<Draw>();
    public final List<Ticket> tickets = new ArrayList<Ticket>();
    public final List<Mail> mail = new ArrayList<Mail>();
    public final List<Tournament> tournaments = new ArrayList<Tournament>();
    public final List<FloatMove> floatMoves = new ArrayList<FloatMove>();

    /** Where the add-money ("addmoney") and withdraw ("withdraw") pages are (805~3, 1308). */
    public String payUrl = "http://games.example/pay/";
    /** Free cash for each friend who joins with an account's referral code (805~5, 601). */
    public long inviteBonus = 100;
    public final List<Match> matches = new ArrayList<Match>();
    /** The push tokens uploaded over HTTP (HttpSide), by terminal id. */
    public final Map<String, String> pushTokens = new LinkedHashMap<String, String>();
    /** The next this many push-token uploads are refused (HTTP 503), as by a push service that is down. */
    public int pushFailures;

    /**
     * The app version the server wants. A login from an older version gets status 6 with updateUrl
     * (an APK to download) when that is set, else status 8 with storeText (install from the store).
     */
    public String appVersion = "1.1.1";
    public String updateUrl = "";
    public String storeText = "A new version of the app is available. Please update it from the store.";
    /** Non-empty: a login gets status 7 with this service list ("AvailGames,TermDetails") until its 700. */
    public String refresh = "";
    /** Non-empty: a login gets status 9 ("9~host~host") sending the app to this host. */
    public String movedTo = "";
    /** Banner "date,count" in the login reply, or "0" for none (the HTTP side serves the images). */
    public String banners = "0";

    /** Terminal details (the 300 reply; the format is in BettingServer's comment). */
    public String gameEnable = "S1,1000,Straight 1|S2,1000,Straight 2|P2,1000,Perm 2|P3,500,Perm 3|B1,1000,Banker 1|A1,500,Against";
    public int minStake = 10, maxStake = 5000, mulStake = 5, sportsMin = 3;
    public String bonus = "0,0,5,10,15,20,25,30,35,40";
    public String configId = "CFG1";

    /**
     * Test switch for a reply a real server gives only by mishap: "-1" answers the next purchase
     * (400) with "-1" and sells nothing; "txid" sells it but answers with another transaction id.
     * It applies once, then is "" again.
     */
    public String lotteryFault = "";

    private int nextTsn = 1000;
    private int nextMail = 1;
    private int nextMatch = 5001;

    public State() {
        seedDraws(System.currentTimeMillis());
        seedSports();
    }

    /** A new ticket serial number. */
    public synchronized String newTsn() {
        return "TSN" + (nextTsn++);
    }

    /** A new mail number. */
    public synchronized int newMailNo() {
        return nextMail++;
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** The draw of this id, or null. */
    public Draw draw(String drawId) {
        for (Draw d : draws) {
            if (d.drawId.equals(drawId)) {
                return d;
            }
        }
        return null;
    }

    /** The ticket sold for this transaction id (a resent purchase is answered with it), or null. */
    public Ticket ticketByTxid(String txid) {
        for (Ticket t : tickets) {
            if (t.txid != null && t.txid.equals(txid)) {
                return t;
            }
        }
        return null;
    }

    /** The draws still open at now, in close order. */
    public List<Draw> openDraws(long now) {
        List<Draw> open = new ArrayList<Draw>();
        for (Draw d : draws) {
            if (d.close > now) {
                open.add(d);
            }
        }
        return open;
    }

    private static final String[][] GAMES = {
            // type, code, name, label, price, win amounts, draw times (hour:minute)
            {"1", "B3", "Bank 3", "BANK 3", "100", "500,100", "10:00,14:00,19:30"},
            {"2", "MM", "Mega Millions", "MEGA MILLIONS", "200", "100000,5000,500,50,10", "12:00,20:00"},
            {"3", "G590", "Ghana 590", "GHANA 5/90", "100", "240,2100,6000,44000,100000", "13:00,18:00"},
            {"4", "M590", "MLotto 590", "MLOTTO 5/90", "100", "240,2100,6000,44000,100000", "11:00,21:00"},
    };

    /**
     * Each game's draws over the last week (already drawn, with results) and the next two days, at the
     * game's draw times; the close times are real clock times, so the app's countdowns run against them.
     */
    private void seedDraws(long now) {
        int n = 1;
        for (String[] g : GAMES) {
            for (int day = -7; day <= 2; day++) {
                for (String hm : g[6].split(",")) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(now);
                    c.add(Calendar.DAY_OF_MONTH, day);
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm.split(":")[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(hm.split(":")[1]));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    Draw d = new Draw();
                    d.type = Integer.parseInt(g[0]);
                    d.code = g[1];
                    d.drawId = g[1] + "-" + n;
                    d.govtId = "G" + g[0];
                    d.drawNo = String.valueOf(n++);
                    d.close = c.getTimeInMillis();
                    d.price = Integer.parseInt(g[4]);
                    d.name = g[2];
                    d.label = g[3];
                    d.validity = "Valid for 90 days";
                    d.terms = "Tickets are sold subject to the game rules";
                    d.winAmounts = g[5];
                    if (d.close <= now) {
                        d.result = result(d.type, n);
                    }
                    draws.add(d);
                }
            }
        }
    }

    /** Winning numbers of a drawn draw: 3 digits (Bank 3), 5+1 balls of 1-45 (Mega Millions), 5 of 1-90. */
    private static String result(int type, int seed) {
        if (type == 1) {
            return String.format(Locale.US, "%d%d%d", seed % 10, (seed * 7) % 10, (seed * 3) % 10);
        }
        int max = type == 2 ? 45 : 90;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i > 0 ? "," : "").append(String.format(Locale.US, "%02d", 1 + (seed * 13 + i * 17) % max));
        }
        if (type == 2) {
            sb.append(",").append(String.format(Locale.US, "%02d", 1 + seed % 25));
        }
        return sb.toString();
    }

    private void seedSports() {
        tournaments.add(new Tournament(1, "Soccer", 10, "England", "101", "Premier League"));
        tournaments.add(new Tournament(1, "Soccer", 10, "England", "102", "Championship"));
        tournaments.add(new Tournament(1, "Soccer", 20, "Spain", "201", "La Liga"));
        tournaments.add(new Tournament(1, "Soccer", 30, "International Clubs", "301", "Champions League"));
        tournaments.add(new Tournament(2, "Basketball", 40, "USA", "401", "NBA"));
        String[][] teams = {
                {"101", "Arsenal", "Chelsea", "Liverpool", "Everton", "Fulham", "Brentford"},
                {"102", "Leeds", "Hull", "Stoke", "Norwich"},
                {"201", "Sevilla", "Valencia", "Getafe", "Osasuna"},
                {"301", "Benfica", "Porto", "Celtic", "Ajax"},
                {"401", "Lakers", "Celtics", "Bulls", "Knicks"},
        };
        long day = 24 * 3600 * 1000L;
        for (String[] t : teams) {
            for (int i = 1; i + 1 < t.length; i += 2) {
                addMatch(t[0], t[i], t[i + 1], System.currentTimeMillis() + day * (1 + i / 2) + 3600 * 1000L * (i % 5));
            }
        }
    }

    public Tournament tournament(String tourId) {
        for (Tournament t : tournaments) {
            if (t.tourId.equals(tourId)) {
                return t;
            }
        }
        return null;
    }

    public Match match(int id) {
        for (Match m : matches) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * A match of the tournament with its markets and odds, computed from its id and its sport: soccer
     * (sport 1) has three-way markets (result, double chance, goal lines, both teams to score, correct
     * score), other sports two-way ones (winner, points lines).
     */
    public synchronized Match addMatch(String tourId, String home, String away, long start) {
        Match m = new Match();
        m.id = nextMatch++;
        m.tourId = tourId;
        m.home = home;
        m.away = away;
        m.start = start;
        int s = m.id;
        double h = 1.40 + (s * 37 % 200) / 100.0, a = 1.50 + (s * 53 % 250) / 100.0;
        if (tournament(tourId).sportId == 1) {
            double x = 3.00 + (s % 7) / 10.0;
            m.markets.add(new Market("1", "Match Result", "3W", "3 Way", "E", false).col(0, "1", h).col(1, "X", x).col(2, "2", a));
            m.markets.add(new Market("2", "Double Chance", "3W", "3 Way", "E", false)
                    .col(0, "1X", 1.05 + h / 10).col(1, "12", 1.10 + (h + a) / 20).col(2, "X2", 1.05 + a / 10));
            for (int i = 0; i < 3; i++) {
                m.markets.add(new Market("3", "Total Goals", "OU", "Over Under", (i + 1) + ".5", true)
                        .col(0, "Over", 1.20 + i * 0.55 + (s % 3) / 10.0).col(2, "Under", 3.10 - i * 0.70 - (s % 3) / 10.0));
            }
            m.markets.add(new Market("4", "Both Teams To Score", "GG", "Goal Goal", "E", false)
                    .col(0, "Yes", 1.70 + (s % 4) / 10.0).col(2, "No", 2.10 - (s % 4) / 10.0));
            String[] scores = {"1:0", "0:0", "0:1", "2:1"};
            for (int i = 0; i < scores.length; i++) {
                m.markets.add(new Market("5", "Correct Score", "CS", "Correct Score", scores[i], true)
                        .col(0, null, 6.50 + i + (s % 5) / 2.0));
            }
        } else {
            m.markets.add(new Market("1", "Match Winner", "2W", "2 Way", "E", false).col(0, "1", h).col(2, "2", a));
            for (int i = 0; i < 2; i++) {
                m.markets.add(new Market("3", "Total Points", "OU", "Over Under", (200 + i * 10) + ".5", true)
                        .col(0, "Over", 1.80 + i * 0.15).col(2, "Under", 1.95 - i * 0.15));
            }
        }
        matches.add(m);
        return m;
    }
}
