package com.drataza.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.drataza.kcsapp.BuildConfig;
import com.drataza.kcsapp.R;
import com.drataza.modal.DynamicMenu;
import com.drataza.modal.SportsData;
import com.drataza.modal.TXNInfo;
import com.drataza.modal.UlVilliyatu;
import com.drataza.tables.Kuripu;
import com.drataza.tables.Minanchal;
import com.drataza.tables.Mudhal;
import com.drataza.tables.Parivarthanai;
import com.drataza.tables.Thanithanmai;
import com.drataza.tables.Villiyatu;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Joins the screens, the local tables and the betting server. One instance (GetInstance) holds
 * the terminal's state; the networking, the cipher and the clock are static.
 *
 * A request goes out on its own connection (communication, on the caller's AsyncTask thread);
 * the receiver thread (rThread) reads each connection's reply in turn and hands it to the
 * calling screen's UpdateDisplay on the UI thread. The formats the server must answer in are
 * written down in the stand-in server (stubs/com/drataza/server/BettingServer.java).
 *
 * The static initialisation touches no Android class, so the plain-Java stand-in server can use
 * encrypt/decrypt.
 */
public class MiddleWare {

    // ---------------------------------------------------------------- settings (static)

    public static boolean DEBUG = false;

    /** Primary, alternate and current server host, and the port: see readServerSettings. */
    public static String GI_IPADDRESS;
    public static String GI_AIPADDRESS;
    public static String GI_SIPADDRESS;
    public static int SERVER_PORT;

    /** Connect timeout (ms), also the socket timeout until a request sets its own. */
    public static int CONNECT_TIMEOUT = 10000;
    /** Reply timeout (ms) every screen passes for its requests. */
    public static int REV_TIMEOUT = 30000;
    /** How often a request is tried when the connection or the send fails. */
    public static int TRY_CNT = 2;
    /** Period (ms) of MainActivity's idle check and of socket_runnable. */
    public static int PING_DELAY = 30000;
    /** Idle time (ms) after which MainActivity closes. */
    public static long PAUSE_INTERVAL = 10 * 60 * 1000L;
    /** Delay (ms) before a screen shows its wait dialog. */
    public static int PROGRESS_DELAY = 300;

    /** Upper bound of tries: callers sometimes pass REV_TIMEOUT as their try count. */
    private static final int MAX_TRIES = 3;

    static {
        readServerSettings();
    }

    /**
     * The server's host comes from the system property kcs.server.host (default 127.0.0.1) and
     * its port from kcs.server.port (default 9090), read once when the class initialises; runs
     * and tests set the properties first or assign the fields. init() only replaces the host with
     * an address stored by updateMudhal(hostIP, host).
     */
    private static void readServerSettings() {
        GI_IPADDRESS = System.getProperty("kcs.server.host", "127.0.0.1");
        GI_AIPADDRESS = GI_IPADDRESS;
        GI_SIPADDRESS = GI_IPADDRESS;
        SERVER_PORT = Integer.getInteger("kcs.server.port", 9090);
    }

    // ---------------------------------------------------------------- the instance

    private static final MiddleWare INSTANCE = new MiddleWare();

    public static MiddleWare GetInstance() {
        return INSTANCE;
    }

    private MiddleWare() {
    }

    /** The terminal id (the mobile number); "" until one is recorded. */
    public String TERMINAL_ID = "";
    public String VERSION = BuildConfig.VERSION_NAME;
    public String DEVICE_ID = "";
    public String CONFIG_ID = "";
    public String CR_LIMIT = "";
    public boolean PA_TERMINAL = false;
    public int MAIL_CNT = 0;

    /** Terminal details, from the 300 reply (setTermDetails). */
    public String GAME_ENABLE = "";
    public int MIN_STAKE = 0;
    public int MAX_STAKE = 0;
    public int MUL_STAKE = 1;
    public int SPORTS_BETSEL = 0;
    public String STR_BONUS = "";

    /** The sports selections the cart shows. */
    public ArrayList<TXNInfo> list_info = new ArrayList<TXNInfo>();

    /** The receiver thread now reading replies (null before the first request). */
    public ReceiveThread rThread;

    /** TVN: the terminal's transaction count, carried in every request header. */
    private int tvn = 0;

    /** The sports records of the last 2101 reply. */
    private final List<SportsData> sports = new ArrayList<SportsData>();

    // ---------------------------------------------------------------- start-up

    /**
     * Restores what a restart keeps: the terminal id and config id (Mudhal), the server address
     * stored by updateMudhal(hostIP, host) if any, the terminal details and the sports
     * list (Thanithanmai), the device id and the version.
     */
    public void init(Context ctx) {
        try {
            getHandler();
            VERSION = BuildConfig.VERSION_NAME;
            Mudhal row = getMudhal();
            TERMINAL_ID = "";
            CONFIG_ID = "";
            if (row != null) {
                if (row.Thagaval_Enn != null) {
                    TERMINAL_ID = row.Thagaval_Enn;
                }
                if (row.ENN != null) {
                    CONFIG_ID = row.ENN;
                }
                if (row.Thagaval_Mugavari != null && row.Thagaval_Mugavari.length() > 0) {
                    setServer(row.Thagaval_Mugavari, row.kuduthal1);
                }
            }
            ProcessFiles();
            DEVICE_ID = getDeviceId(ctx);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "init " + e);
        }
    }

    /** ANDROID_ID, or else a random id stored once in Mudhal.kuduthal2. */
    private String getDeviceId(Context ctx) {
        String id = null;
        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (id != null && id.length() > 0) {
            return id;
        }
        Mudhal row = getMudhal();
        if (row != null && row.kuduthal2 != null && row.kuduthal2.length() > 0) {
            return row.kuduthal2;
        }
        id = UUID.randomUUID().toString().replace("-", "");
        if (row == null) {
            row = new Mudhal();
        }
        row.kuduthal2 = id;
        row.save();
        return id;
    }

    /**
     * Reloads the in-memory state from the tables once the replies have been stored: the
     * terminal details and the sports list.
     */
    public void ProcessFiles() {
        try {
            GAME_ENABLE = "";
            MIN_STAKE = 0;
            MAX_STAKE = 0;
            MUL_STAKE = 1;
            SPORTS_BETSEL = 0;
            STR_BONUS = "";
            Thanithanmai row = Thanithanmai.getData();
            String sportsList = "";
            if (row != null) {
                if (row.Madru_thagaval != null) {
                    applyTermDetails(row.Madru_thagaval);
                }
                if (row.kuduthal4 != null) {
                    sportsList = decrypt(row.kuduthal4);
                }
            }
            setSports(sportsList);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "ProcessFiles " + e);
        }
    }

    // ---------------------------------------------------------------- terminal and server (Mudhal)

    /** The single Mudhal row, or null. */
    private static Mudhal getMudhal() {
        List<Mudhal> rows = Mudhal.getAll();
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        return rows.get(0);
    }

    /**
     * Mode 0 records the terminal id; mode 1 records the configuration id (the terminal's own id
     * while the server has given none), which makes CONFIG_ID non-empty.
     */
    public void updateMudhal(int mode, String terminalId) {
        try {
            Mudhal row = getMudhal();
            if (row == null) {
                row = new Mudhal();
            }
            if (mode == 0) {
                row.Thagaval_Enn = terminalId;
            } else if (mode == 1) {
                row.ENN = terminalId;
                CONFIG_ID = terminalId;
            } else {
                return;
            }
            Date now = new Date();
            row.timestamp = now;
            row.neeramuthirai = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(now);
            row.save();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "updateMudhal " + e);
        }
    }

    /**
     * A new server address (login reply "9~hostIP~host"): hostIP becomes the primary host and host
     * the alternate one (each stands in for the other when empty). It is stored, so it stays after
     * a restart, and the next connection goes there.
     */
    public void updateMudhal(String hostIP, String host) {
        try {
            if ((hostIP == null || hostIP.length() == 0) && (host == null || host.length() == 0)) {
                return;
            }
            setServer(hostIP, host);
            Mudhal row = getMudhal();
            if (row == null) {
                row = new Mudhal();
            }
            row.Thagaval_Mugavari = GI_IPADDRESS;
            row.kuduthal1 = GI_AIPADDRESS;
            row.save();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "updateMudhal " + e);
        }
    }

    private static void setServer(String primary, String alternate) {
        if (primary == null || primary.length() == 0) {
            primary = alternate;
        }
        if (alternate == null || alternate.length() == 0) {
            alternate = primary;
        }
        GI_IPADDRESS = primary;
        GI_AIPADDRESS = alternate;
        GI_SIPADDRESS = primary;
    }

    /** True when this terminal id is the one recorded. */
    public boolean isMudhal(String terminalId) {
        try {
            Mudhal row = getMudhal();
            return row != null && terminalId != null && terminalId.equals(row.Thagaval_Enn);
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- terminal details (Thanithanmai)

    /** True when the terminal details are stored. */
    public boolean isTermAvail() {
        return Thanithanmai.getData() != null;
    }

    /**
     * The whole DATA of the 300 reply: "0~GAME_ENABLE~MIN_STAKE~MAX_STAKE~MUL_STAKE~SPORTS_BETSEL
     * ~STR_BONUS~CONFIG_ID". It is stored (after its "0~") in the single Thanithanmai row, so
     * isTermAvail and init find it. Any other status stores nothing.
     */
    public void setTermDetails(String reply) {
        try {
            if (reply == null || !reply.startsWith("0~")) {
                return;
            }
            String details = reply.substring(2);
            Thanithanmai row = Thanithanmai.getData();
            if (row == null) {
                row = new Thanithanmai();
            }
            row.Madru_thagaval = details;
            Date now = new Date();
            row.timestamp = now;
            row.neeramuthirai = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(now);
            row.save();
            applyTermDetails(details);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "setTermDetails " + e);
        }
    }

    private void applyTermDetails(String details) {
        String[] f = details.split("[~]", -1);
        GAME_ENABLE = field(f, 0);
        MIN_STAKE = toInt(field(f, 1), 0);
        MAX_STAKE = toInt(field(f, 2), 0);
        MUL_STAKE = toInt(field(f, 3), 1);
        if (MUL_STAKE <= 0) {
            MUL_STAKE = 1;
        }
        SPORTS_BETSEL = toInt(field(f, 4), 0);
        STR_BONUS = field(f, 5);
        String config = field(f, 6);
        if (config.length() > 0) {
            CONFIG_ID = config;
        }
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- clock and TVN

    /** Server clock minus device clock (ms), from the login reply. */
    private static volatile long clockOffset = 0;

    /**
     * The login reply's fields 1 and 2: the server's date "dd/MM/yyyy" and time "HH:mm:ss".
     * getVC_Calendar runs on that clock from now on.
     */
    public void setVCLOCK(String date, String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            long server = format.parse(date.trim() + " " + time.trim()).getTime();
            clockOffset = server - System.currentTimeMillis();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "setVCLOCK " + e);
        }
    }

    /** A new Calendar set to the server's current time. */
    public static Calendar getVC_Calendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return cal;
    }

    /**
     * Sets the TVN from the login reply: the higher of the count already known (-1: none) and
     * the server's.
     */
    public void SyncTVN(int known, int server) {
        tvn = Math.max(known, server);
    }

    /** One more transaction (a ticket cancelled). */
    public void TVN_Increment() {
        tvn++;
    }

    /** The request header "terminalId,TVN", for this terminal. */
    public String getTXNHeader() {
        return getTXNHeader(TERMINAL_ID);
    }

    /** The request header "id,TVN", for another id (a new registration, an agent). */
    public String getTXNHeader(String id) {
        return (id == null ? "" : id) + "," + tvn;
    }

    private static long lastStamp = 0;

    /** A transaction id: the terminal id followed by a millisecond stamp that never repeats. */
    public String getUniqueId(String terminalId) {
        long stamp;
        synchronized (MiddleWare.class) {
            stamp = System.currentTimeMillis();
            if (stamp <= lastStamp) {
                stamp = lastStamp + 1;
            }
            lastStamp = stamp;
        }
        return (terminalId == null ? "" : terminalId) + stamp;
    }

    // ---------------------------------------------------------------- games and draws (Villiyatu)

    /** True when games are stored. */
    public boolean isDownalodAvail() {
        List<Villiyatu> rows = Villiyatu.getAll();
        return rows != null && !rows.isEmpty();
    }

    /**
     * The games list of a 200 reply after its "1$": draws joined by '$', each with 14 '~' fields:
     * game type (1-4), game code, draw id, govt id, draw number, draw date MM/dd/yyyy, draw time,
     * close time (seconds after midnight of the draw date), price, game name, ticket label,
     * validity, terms, win amounts (up to 5 comma integers). Every String column is stored
     * encrypted; the game type goes to kuudulthal1.
     *
     * Mode 0 (the download at login) replaces all games. Mode 1 (the draw update from the main
     * screen) replaces only the draws of the game types the list holds, and keeps the others.
     */
    public void WriteGames(String gamesList, int mode) {
        try {
            List<Villiyatu> rows = new ArrayList<Villiyatu>();
            List<Integer> types = new ArrayList<Integer>();
            Date now = new Date();
            String stamp = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(now);
            for (String record : gamesList.split("[$]")) {
                String[] f = record.split("[~]", -1);
                if (f.length < 14) {
                    continue;
                }
                Villiyatu v = new Villiyatu();
                try {
                    v.kuudulthal1 = Integer.parseInt(f[0].trim());
                    v.NEARAM_VINADIGAL = Integer.parseInt(f[7].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                v.KUZHU_EN = encrypt(f[1]);
                v.VILLIYATU_EN = encrypt(f[2]);
                v.ARASU_EN = encrypt(f[3]);
                v.KULUKAL_EN = encrypt(f[4]);
                v.KULUKAL_THETHI = encrypt(f[5]);
                v.KULUKAL_NEARAM = encrypt(f[6]);
                v.VILLAI = encrypt(f[8]);
                v.VILAIYATU_PEYAR = encrypt(f[9]);
                v.KUZHU_PEYAR = encrypt(f[10]);
                v.SELLUPATIAGUM = encrypt(f[11]);
                v.VILAMPARA_PEYAR = encrypt(f[12]);
                v.kuudulthal3 = encrypt(f[13]);
                v.neeramuthirai = stamp;
                v.timestamp = now;
                rows.add(v);
                if (!types.contains(v.kuudulthal1)) {
                    types.add(v.kuudulthal1);
                }
            }
            if (mode == 0) {
                Villiyatu.reset();
            } else {
                for (Integer type : types) {
                    new Delete().from(Villiyatu.class).where("kuudulthal1 = ?", type).execute();
                }
            }
            for (Villiyatu v : rows) {
                v.save();
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "WriteGames " + e);
        }
    }

    /** A stored draw with its close time. */
    private static final class Draw {
        final Villiyatu row;
        final int index;
        final long close;

        Draw(Villiyatu row, int index, long close) {
            this.row = row;
            this.index = index;
            this.close = close;
        }
    }

    private static List<Villiyatu> drawsOf(String gameType) {
        int type = Integer.parseInt(gameType.trim());
        return new Select().from(Villiyatu.class).where("kuudulthal1 = ?", type).orderBy("Id ASC").execute();
    }

    /**
     * The draws of a game type still open for sale (close time after the server clock), earliest
     * close first. The close time is midnight of the draw date plus NEARAM_VINADIGAL seconds, as
     * HomeFragment counts it.
     */
    private static List<Draw> openDraws(String gameType) {
        List<Draw> open = new ArrayList<Draw>();
        List<Villiyatu> rows = drawsOf(gameType);
        long now = getVC_Calendar().getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        for (int i = 0; i < rows.size(); i++) {
            Villiyatu v = rows.get(i);
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(format.parse(decrypt(v.KULUKAL_THETHI)));
                long close = cal.getTimeInMillis() + v.NEARAM_VINADIGAL * 1000L;
                if (close > now) {
                    open.add(new Draw(v, i, close));
                }
            } catch (Exception e) {
            }
        }
        Collections.sort(open, new Comparator<Draw>() {
            @Override
            public int compare(Draw a, Draw b) {
                return a.close < b.close ? -1 : (a.close == b.close ? 0 : 1);
            }
        });
        return open;
    }

    /** The next draw of a game type to sell, or null when none is open. */
    public UlVilliyatu getNextAvailable(String gameType) {
        try {
            List<Draw> open = openDraws(gameType);
            if (!open.isEmpty()) {
                return new UlVilliyatu(open.get(0).index, open.get(0).row);
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "getNextAvailable " + e);
        }
        return null;
    }

    /** The draw of a game type on that date (MM/dd/yyyy) at that time, or null. */
    public UlVilliyatu getDrawAvailable(String gameType, String date, String time) {
        try {
            List<Villiyatu> rows = new Select().from(Villiyatu.class)
                    .where("kuudulthal1 = ?", Integer.parseInt(gameType.trim()))
                    .where("KULUKAL_THETHI = ?", encrypt(date))
                    .where("KULUKAL_NEARAM = ?", encrypt(time))
                    .orderBy("Id ASC").execute();
            if (!rows.isEmpty()) {
                return new UlVilliyatu(0, rows.get(0));
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "getDrawAvailable " + e);
        }
        return null;
    }

    /** The open draws of a game type as "date@time" entries joined by '~'; "" when none. */
    public String getDrawTimes(String gameType) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Draw d : openDraws(gameType)) {
                if (sb.length() > 0) {
                    sb.append('~');
                }
                sb.append(decrypt(d.row.KULUKAL_THETHI)).append('@').append(decrypt(d.row.KULUKAL_NEARAM));
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "getDrawTimes " + e);
        }
        return sb.toString();
    }

    /** The game whose game code (KUZHU_EN, ticket field 8) is given, or null. */
    public UlVilliyatu getGameDetails(String gameCode) {
        try {
            List<Villiyatu> rows = new Select().from(Villiyatu.class)
                    .where("KUZHU_EN = ?", encrypt(gameCode))
                    .orderBy("Id ASC").execute();
            if (!rows.isEmpty()) {
                return new UlVilliyatu(0, rows.get(0));
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "getGameDetails " + e);
        }
        return null;
    }

    /** The next open draw of every game type stored. */
    public List<UlVilliyatu> getGameMenu() {
        List<UlVilliyatu> menu = new ArrayList<UlVilliyatu>();
        try {
            List<Integer> types = new ArrayList<Integer>();
            List<Villiyatu> rows = Villiyatu.getAll();
            if (rows != null) {
                for (Villiyatu v : rows) {
                    if (!types.contains(v.kuudulthal1)) {
                        types.add(v.kuudulthal1);
                    }
                }
            }
            for (Integer type : types) {
                UlVilliyatu game = getNextAvailable(String.valueOf(type));
                if (game != null) {
                    menu.add(game);
                }
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "getGameMenu " + e);
        }
        return menu;
    }

    // ---------------------------------------------------------------- sports

    /**
     * The 2101 reply after its "0~": records "sportsId~desc~categoryid~place~tourid~tourname"
     * joined by '$'. Kept in memory and, encrypted, in Thanithanmai.kuduthal4.
     */
    public void ProcessFiles_Sports(String list) {
        try {
            setSports(list);
            Thanithanmai.updateGame(encrypt(list));
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "ProcessFiles_Sports " + e);
        }
    }

    private void setSports(String list) {
        List<SportsData> parsed = new ArrayList<SportsData>();
        if (list != null) {
            for (String record : list.split("[$]")) {
                try {
                    parsed.add(new SportsData(record));
                } catch (Exception e) {
                }
            }
        }
        synchronized (sports) {
            sports.clear();
            sports.addAll(parsed);
        }
    }

    /** One new DynamicMenu per sport (id = sportsId, name = desc), in the order received. */
    public List<DynamicMenu> getAvailSports() {
        List<DynamicMenu> menu = new ArrayList<DynamicMenu>();
        List<Integer> ids = new ArrayList<Integer>();
        synchronized (sports) {
            for (SportsData sd : sports) {
                if (!ids.contains(sd.getSportsId())) {
                    ids.add(sd.getSportsId());
                    menu.add(new DynamicMenu(0, sd.getSportsId(), sd.getDesc()));
                }
            }
        }
        return menu;
    }

    /** The tournaments of one sport, ordered by category (received order within one). */
    public List<SportsData> getAvailMatches(int sportsId) {
        List<SportsData> matches = new ArrayList<SportsData>();
        synchronized (sports) {
            for (SportsData sd : sports) {
                if (sd.getSportsId() == sportsId) {
                    matches.add(sd);
                }
            }
        }
        Collections.sort(matches, new Comparator<SportsData>() {
            @Override
            public int compare(SportsData a, SportsData b) {
                return a.getCategoryid() < b.getCategoryid() ? -1 : (a.getCategoryid() == b.getCategoryid() ? 0 : 1);
            }
        });
        return matches;
    }

    // ---------------------------------------------------------------- mail (Minanchal)

    /**
     * The 1200 reply after its "0~": mails joined by '$', each "mailNo~title~body~date~kind" with
     * the date as "dd/MM/yy HH:mm:ss" and '|' for a line break in the body. New mails are stored
     * unread (a number already stored is not stored again). Returns every mail number received,
     * each followed by a comma, for the 1201 acknowledgement (MailFragment sends it only when
     * longer than one character).
     */
    public String storeMail(String payload) {
        StringBuilder ack = new StringBuilder();
        try {
            for (String record : payload.split("[$]")) {
                String[] f = record.split("[~]", -1);
                if (f.length < 5) {
                    continue;
                }
                int mailNo;
                try {
                    mailNo = Integer.parseInt(f[0].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                putMail(mailNo, f[1], f[2], f[3], toInt(f[4], 0), 1);
                Minanchal.updateACK(mailNo);
                ack.append(mailNo).append(',');
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "storeMail " + e);
        }
        return ack.toString();
    }

    /**
     * The login message block "mailNo@title@body@date": stored as a mail already read, since
     * the login shows it.
     */
    public void storeMail(String mailNo, String title, String body, String date) {
        try {
            putMail(Integer.parseInt(mailNo.trim()), title, body, date, 0, 0);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "storeMail " + e);
        }
    }

    /** One Minanchal row, the body with its '|' turned into line breaks as the thread shows it. */
    private static void putMail(int mailNo, String title, String body, String date, int kind, int unread) {
        List<Minanchal> stored = new Select().from(Minanchal.class).where("ENN = ?", mailNo).execute();
        if (!stored.isEmpty()) {
            return;
        }
        Minanchal m = new Minanchal();
        m.ENN = mailNo;
        m.PEYAR = encrypt(title);
        m.VAKKIYAM = encrypt(body.replace('|', '\n'));
        m.NALL = date;
        m.KUNAM = kind;
        m.NILAI = unread;
        m.NYEKKAM = 0;
        Date now = new Date();
        String sortKey;
        try {
            Date sent = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.US).parse(date);
            sortKey = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(sent);
        } catch (Exception e) {
            sortKey = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(now);
        }
        m.neeramuthirai = sortKey;
        m.timestamp = now;
        m.save();
    }

    /** Counts the unread mails into MAIL_CNT (0 when the count fails). */
    public int getUnReadMailCount() {
        int count = Minanchal.getUnReadCount();
        MAIL_CNT = count < 0 ? 0 : count;
        return MAIL_CNT;
    }

    // ---------------------------------------------------------------- journal and comms log

    /**
     * Mode 1 keeps the outgoing request as the one pending transaction (the journal holds one
     * row); mode 2 overwrites it with the accepted reply. Thagaval is stored encrypted.
     */
    public void insertParivathanai(String text, int mode) {
        try {
            if (mode == 2) {
                List<Parivarthanai> rows = Parivarthanai.getAll();
                if (rows != null && !rows.isEmpty()) {
                    Parivarthanai.upadte(text, 2);
                    return;
                }
            } else {
                Parivarthanai.reset();
            }
            Parivarthanai p = new Parivarthanai();
            p.Thagaval = encrypt(text);
            p.Thagaval_Nilavaram = mode;
            Date now = new Date();
            p.timestamp = now;
            p.neeramuthirai = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(now);
            p.save();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "insertParivathanai " + e);
        }
    }

    /**
     * Logs a comms event from GINetClient: code 1 a request, 2 a reply payload, others an error
     * (the data is then the error array). THARAVU holds the data in the encrypted form the wire
     * and the other tables use (a reply payload arrives in it already). Never throws.
     */
    public static void insertKuripu(int code, byte[] data) {
        try {
            String text = data == null ? "" : new String(data, "ISO-8859-1");
            Kuripu k = new Kuripu();
            k.NILAVARAM = code;
            k.THARAVU = code == 2 ? text : encrypt(text);
            long now = System.currentTimeMillis();
            k.timestamp = new Date(now / 1000 * 1000);
            k.neeramuthirai = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(new Date(now));
            k.save();
        } catch (Throwable e) {
            if (DEBUG) Log.e("MiddleWare", "insertKuripu " + e);
        }
    }

    // ---------------------------------------------------------------- cipher

    /** Printable ASCII (32-126) without '*': the cipher's alphabet. */
    private static final String ALPHABET = buildAlphabet();
    /** Shift of each position, repeating. */
    private static final int[] KEY = {19, 7, 41, 3, 29, 11, 53, 23, 37, 5};
    /** Starts an escape in the plain form: ESC + 2 hex digits, or ESC + 'u' + 4 hex digits. */
    private static final char ESC = '^';
    private static final String HEX = "0123456789abcdef";

    private static String buildAlphabet() {
        StringBuilder sb = new StringBuilder();
        for (char c = 32; c <= 126; c++) {
            if (c != '*') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The cipher of the wire and of the stored columns. Every character outside the alphabet,
     * '*' and ESC itself is first written as an escape; then each character of that form is
     * shifted within the alphabet by KEY[position % KEY.length]. The result is printable ASCII
     * without '*', the same for the same text. null gives null.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        StringBuilder form = new StringBuilder(plain.length() + 8);
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            if (c >= 32 && c <= 126 && c != '*' && c != ESC) {
                form.append(c);
            } else if (c <= 0xFF) {
                form.append(ESC).append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
            } else {
                form.append(ESC).append('u');
                for (int s = 12; s >= 0; s -= 4) {
                    form.append(HEX.charAt((c >> s) & 0xF));
                }
            }
        }
        int n = ALPHABET.length();
        StringBuilder out = new StringBuilder(form.length());
        for (int i = 0; i < form.length(); i++) {
            int k = ALPHABET.indexOf(form.charAt(i));
            out.append(ALPHABET.charAt((k + KEY[i % KEY.length]) % n));
        }
        return out.toString();
    }

    /**
     * The inverse of encrypt. A character outside the alphabet (the '*' padding of a reply) is
     * left as it is. null gives null.
     */
    public static String decrypt(String cipher) {
        if (cipher == null) {
            return null;
        }
        int n = ALPHABET.length();
        StringBuilder form = new StringBuilder(cipher.length());
        for (int i = 0; i < cipher.length(); i++) {
            char c = cipher.charAt(i);
            int k = ALPHABET.indexOf(c);
            if (k < 0) {
                form.append(c);
            } else {
                form.append(ALPHABET.charAt(((k - KEY[i % KEY.length]) % n + n) % n));
            }
        }
        StringBuilder out = new StringBuilder(form.length());
        int len = form.length();
        for (int i = 0; i < len; i++) {
            char c = form.charAt(i);
            if (c == ESC) {
                if (i + 5 < len && form.charAt(i + 1) == 'u') {
                    int v = hex(form, i + 2, 4);
                    if (v >= 0) {
                        out.append((char) v);
                        i += 5;
                        continue;
                    }
                }
                if (i + 2 < len) {
                    int v = hex(form, i + 1, 2);
                    if (v >= 0) {
                        out.append((char) v);
                        i += 2;
                        continue;
                    }
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static int hex(CharSequence s, int from, int count) {
        int v = 0;
        for (int i = from; i < from + count; i++) {
            int d = HEX.indexOf(s.charAt(i));
            if (d < 0) {
                return -1;
            }
            v = v * 16 + d;
        }
        return v;
    }

    // ---------------------------------------------------------------- small helpers

    /** s without its trailing c characters. */
    public String trimRight(String s, char c) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    public boolean checkEmail(String email) {
        return email != null && email.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /** True when the device has a connected network (no socket is opened). */
    public boolean isOnline(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** A readable text for a communication error code. */
    public String getMessage(Context ctx, byte[] code) {
        if (code == null || code.length == 0) {
            return "No reply from the server. Please try again.";
        }
        switch (code[0]) {
            case 0:
                return "Unable to connect to the server. Please check your connection and try again.";
            case 1:
                return "The request could not be sent. Please try again.";
            case 2:
                return "The server did not reply in time. Please try again.";
            case 5:
                return "The connection was broken. Please try again.";
            case 24:
                return "The connection to the server was closed. Please try again.";
            default:
                return "Communication error (" + code[0] + "). Please try again.";
        }
    }

    /** An alert with the message and one button (the two ints are not used). */
    public void showMessage(Context ctx, String msg, String button, int a, int b) {
        try {
            new AlertDialog.Builder(ctx)
                    .setTitle(R.string.app_name)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(msg)
                    .setPositiveButton(button, null)
                    .show();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "showMessage " + e);
        }
    }

    public void showMessage(android.support.v4.app.Fragment fragment, String msg, String button, int a, int b) {
        try {
            showMessage(fragment.getContext(), msg, button, a, b);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "showMessage " + e);
        }
    }

    /** An alert with a title, an HTML message and one button (the two ints are not used). */
    public void showMessagehtml(Context ctx, String title, String html, String button, int a, int b) {
        try {
            new AlertDialog.Builder(ctx)
                    .setTitle(title)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(Html.fromHtml(html))
                    .setPositiveButton(button, null)
                    .show();
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "showMessagehtml " + e);
        }
    }

    // ---------------------------------------------------------------- requests and replies

    /** Guards rThread and socket_handler. */
    private static final Object LOCK = new Object();

    /** The main-looper handler socket_runnable runs on (made by init or the first request). */
    public static Handler socket_handler;

    /**
     * While requests wait for replies, runs every PING_DELAY and starts a new receiver thread,
     * taking over the waiting requests, if the current one is no longer alive.
     */
    public static Runnable socket_runnable = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (LOCK) {
                    ReceiveThread t = INSTANCE.rThread;
                    if (t == null || t.isIdle()) {
                        return;
                    }
                    if (!t.isAlive()) {
                        ReceiveThread fresh = new ReceiveThread();
                        fresh.takeOver(t);
                        INSTANCE.rThread = fresh;
                        fresh.start();
                    }
                }
                getHandler().postDelayed(this, PING_DELAY);
            } catch (Exception e) {
                if (DEBUG) Log.e("MiddleWare", "socket_runnable " + e);
            }
        }
    };

    private static Handler getHandler() {
        synchronized (LOCK) {
            if (socket_handler == null) {
                socket_handler = new Handler(Looper.getMainLooper());
            }
            return socket_handler;
        }
    }

    /**
     * Sends one request on a new connection (called on an AsyncTask thread). On failure the
     * connection is closed and the short error array returned, after trying up to
     * min(trycnt, 3) times. Once sent, the open connection and the reply target (the activity,
     * else the fragment, with flags and extras) go to the receiver thread and 4 bytes are
     * returned; the reply reaches the target's UpdateDisplay later, on the UI thread.
     * a1 and a6 are not used (every caller passes null).
     */
    public static byte[] communication(Object a1, Activity activity, android.support.v4.app.Fragment fragment,
                                       int[] flags, String[] extras, Object a6, int timeout,
                                       byte[] payload, int trycnt) {
        int tries = Math.max(1, Math.min(trycnt, MAX_TRIES));
        byte[] result = new byte[]{0, 0};
        GINetClient client = null;
        for (int i = 0; i < tries; i++) {
            client = new GINetClient();
            if (!client.getStatus()) {
                result = new byte[]{0, 0};
            } else {
                try {
                    result = client.communicate(timeout, payload);
                } catch (Exception e) {
                    result = new byte[]{1, 0};
                }
            }
            if (result != null && result.length >= 4) {
                break;
            }
            client.closeSocket();
            client = null;
        }
        if (client == null) {
            return result;
        }
        Object target = fragment;
        if (activity != null) {
            target = activity;
        }
        Request request = new Request(client, target, flags, extras);
        synchronized (LOCK) {
            ReceiveThread t = INSTANCE.rThread;
            if (t == null || !t.offer(request)) {
                t = new ReceiveThread();
                t.offer(request);
                INSTANCE.rThread = t;
                t.start();
            }
        }
        try {
            Handler h = getHandler();
            h.removeCallbacks(socket_runnable);
            h.postDelayed(socket_runnable, PING_DELAY);
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "communication " + e);
        }
        return result;
    }

    /**
     * Stops the receiver thread and closes the connections still waiting, so their requests end
     * with an error. The reason is only logged.
     */
    public static void stopListner(String reason) {
        if (DEBUG) Log.d("MiddleWare", "stopListner " + reason);
        ReceiveThread t;
        synchronized (LOCK) {
            t = INSTANCE.rThread;
        }
        if (t != null) {
            t.setStop(true);
            t.closeAll();
        }
    }

    /** A sent request waiting for its reply on its own connection. */
    static final class Request {
        final GINetClient client;
        volatile WeakReference<Object> target;
        final int[] flags;
        final String[] extras;

        Request(GINetClient client, Object target, int[] flags, String[] extras) {
            this.client = client;
            this.target = target == null ? null : new WeakReference<Object>(target);
            this.flags = flags;
            this.extras = extras;
        }
    }

    /**
     * Reads the replies of the sent requests in order, each on its own connection, closes the
     * connection and delivers the reply (or the receive error) to the request's screen.
     * setStop(true) ends it: the requests still waiting are answered with an error, or dropped
     * once setDestroy(true) was called.
     */
    public static class ReceiveThread extends Thread {
        private final LinkedList<Request> queue = new LinkedList<Request>();
        private Request current;
        private boolean stop;
        private boolean finished;
        private volatile boolean destroy;

        ReceiveThread() {
            super("MiddleWare.ReceiveThread");
            setDaemon(true);
        }

        /** Queues a request; false once the thread is stopping. */
        synchronized boolean offer(Request r) {
            if (stop || finished) {
                return false;
            }
            queue.add(r);
            notifyAll();
            return true;
        }

        public synchronized void setStop(boolean stop) {
            this.stop = stop;
            notifyAll();
        }

        /** true drops the screens of the waiting requests: nothing more is delivered. */
        public synchronized void setDestroy(boolean destroy) {
            this.destroy = destroy;
            if (destroy) {
                if (current != null) {
                    current.target = null;
                }
                for (Request r : queue) {
                    r.target = null;
                }
            }
        }

        synchronized boolean isIdle() {
            return current == null && queue.isEmpty();
        }

        synchronized void closeAll() {
            if (current != null) {
                current.client.closeSocket();
            }
            for (Request r : queue) {
                r.client.closeSocket();
            }
        }

        /** Moves the waiting requests of a thread that is no longer alive into this one. */
        void takeOver(ReceiveThread old) {
            List<Request> left = new ArrayList<Request>();
            synchronized (old) {
                if (old.current != null) {
                    left.add(old.current);
                    old.current = null;
                }
                left.addAll(old.queue);
                old.queue.clear();
                old.finished = true;
            }
            synchronized (this) {
                queue.addAll(left);
            }
        }

        private synchronized Request next() throws InterruptedException {
            current = null;
            while (!stop && queue.isEmpty()) {
                wait();
            }
            if (stop) {
                return null;
            }
            current = queue.removeFirst();
            return current;
        }

        @Override
        public void run() {
            try {
                Request r;
                while ((r = next()) != null) {
                    byte[] reply;
                    try {
                        reply = r.client.receiveData();
                    } catch (Exception e) {
                        reply = new byte[]{24, 0};
                    }
                    r.client.closeSocket();
                    if (reply == null || reply.length < 4) {
                        deliver(r, 0, reply == null ? new byte[]{24, 0} : reply, null);
                    } else {
                        deliver(r, 1, null, new BetNetData(reply));
                    }
                }
            } catch (Throwable e) {
                if (DEBUG) Log.e("MiddleWare", "ReceiveThread " + e);
            } finally {
                List<Request> left;
                synchronized (this) {
                    finished = true;
                    left = new ArrayList<Request>(queue);
                    if (current != null) {
                        left.add(0, current);
                    }
                    queue.clear();
                    current = null;
                }
                for (Request r : left) {
                    r.client.closeSocket();
                    deliver(r, 0, new byte[]{24, 0}, null);
                }
            }
        }

        /** Calls the screen's UpdateDisplay on the UI thread, unless it is gone or dropped. */
        private void deliver(final Request r, final int status, final byte[] err, final BetNetData data) {
            WeakReference<Object> ref = r.target;
            final Object target = ref == null ? null : ref.get();
            if (target == null || destroy) {
                return;
            }
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroy) {
                        updateDisplay(target, status, r.flags, r.extras, err, data);
                    }
                }
            });
        }
    }

    /**
     * Calls target.UpdateDisplay in the shape the screen declares: its int parameters take the
     * status and then the flags in order, a String takes extras[0], the byte[] the error and the
     * BetNetData the reply. So LoginActivity gets (status, flags[0], flags[1], err, data),
     * HomeFragment and SoccerFragment (status, flags[0], extras[0], err, data) and every other
     * screen (status, flags[0], err, data).
     */
    static void updateDisplay(Object target, int status, int[] flags, String[] extras, byte[] err, BetNetData data) {
        try {
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals("UpdateDisplay")) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                int nextInt = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == int.class) {
                        int value = 0;
                        if (nextInt == 0) {
                            value = status;
                        } else if (flags != null && nextInt - 1 < flags.length) {
                            value = flags[nextInt - 1];
                        }
                        args[i] = value;
                        nextInt++;
                    } else if (types[i] == String.class) {
                        args[i] = extras != null && extras.length > 0 ? extras[0] : null;
                    } else if (types[i] == byte[].class) {
                        args[i] = err;
                    } else {
                        args[i] = data;
                    }
                }
                m.invoke(target, args);
                return;
            }
        } catch (Exception e) {
            if (DEBUG) Log.e("MiddleWare", "UpdateDisplay " + e);
        }
    }
}
