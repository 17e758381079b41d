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

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final List<Draw> draws = new ArrayList<Draw>();
    public final List<Ticket> tickets = new ArrayList<Ticket>();
    public final List<Mail> mail = new ArrayList<Mail>();
    public final List<Tournament> tournaments = new ArrayList<Tournament>();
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

    private int nextTsn = 1000;
    private int nextMail = 1;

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
            {"3", "G590", "Ghana 590", "GHANA 5/90", "100", "240,2100,6000,44000", "13:00,18:00"},
            {"4", "M590", "MLotto 590", "MLOTTO 5/90", "100", "240,2100,6000,44000", "11:00,21:00"},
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
    }
}
