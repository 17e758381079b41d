/*
 * Stand-in for the app's betting server, which is not available to this project (no registry or
 * public source serves it). A plain Java program (no Android class) that runs and tests start on
 * loopback. This comment is the one place where the protocol that com.drataza.core.MiddleWare
 * defines is written down; both sides keep to it.
 *
 * WIRE
 * - One request per connection. The app connects to kcs.server.host:kcs.server.port, writes
 *   encrypt(request) followed by "***" (no length prefix), and reads one reply; the server closes
 *   the connection after the reply.
 * - The request is the app's text "<code> <header>[~<field>]...", sent as its UTF-8 bytes, each
 *   byte taken as one char (ISO-8859-1) before encryption; the server decrypts and turns those
 *   chars back into UTF-8 text.
 * - Reply: <4-byte little-endian length counting itself><encrypt("METHOD,ID`DATA")><"***">,
 *   written in one piece (the app reads the 4 length bytes in one read). METHOD is the request
 *   code and ID the TVN of the request header. DATA never contains '`' and never ends in '*'.
 *   DATA may hold any char up to U+FFFF (the cipher escapes what is not printable ASCII).
 * - Cipher (MiddleWare.encrypt/decrypt): every char outside printable ASCII, '*' and '^' becomes
 *   an escape ("^" + 2 hex digits, or "^u" + 4 hex digits), then each char is shifted within
 *   printable ASCII without '*' by a repeating key. The ciphertext never contains '*', so the
 *   first "***" ends a message; decrypt leaves '*' as it is. The same text always gives the same
 *   ciphertext.
 * - What the app fetches over HTTP (banners, the update APK) and the push-token upload: HttpSide,
 *   on the same address; runs and tests send the app's http:// requests there through Java's proxy
 *   properties.
 *
 * REQUEST HEADER (MiddleWare.getTXNHeader): "<terminalId>,<TVN>", no '~' or '`'. The terminal
 * id is the mobile number; registration (1301, 1302, 1305) puts the new number there and the
 * agent float (620 for an agent) the agent id. TVN is the terminal's transaction count: the login
 * reply's field 6 sets it and each successful cancellation (450) adds one.
 *
 * REPLIES MIDDLEWARE PARSES ('~' separates fields, '$' records; no field holds '~', '$' or '`').
 * Every screen needs DATA longer than 5 chars (LoginActivity) or 3 (most others).
 * - 100 login, success: "0~<date dd/MM/yyyy>~<time HH:mm:ss>~<update 0|1>~<message>~<credit>~
 *   <TVN int>~<unused>~<mail 0|1>~<PA flags, comma list>~<security questions 0|1>~
 *   <banner "date,count" or 0>" (12 fields). Date and time are the server's clock now
 *   (MiddleWare.setVCLOCK; getVC_Calendar runs on it). <message> is "0" or the block
 *   "<mailNo>@<title>@<body>@<dd/MM/yy HH:mm:ss>" ('|' = line break in the body), shown at login
 *   and stored as a read mail (MiddleWare.storeMail(a,b,c,d)). Other statuses: see LoginActivity
 *   ("9~hostIP~host" moves the app to another server, stored by updateMudhal(hostIP, host)).
 * - 300 terminal details: "0~<GAME_ENABLE>~<MIN_STAKE>~<MAX_STAKE>~<MUL_STAKE>~<SPORTS_BETSEL>~
 *   <STR_BONUS>~<CONFIG_ID>". GAME_ENABLE: '|'-joined "option,maxStake,display" entries;
 *   stakes are integers, MUL_STAKE > 0; SPORTS_BETSEL the minimum number of sports selections;
 *   STR_BONUS comma-separated bonus percentages by selection count (1st entry = 1 selection).
 *   Any other status stores nothing.
 * - 200 games and draws: "1$<draw>$<draw>..." (another status: "<code>~<text>"). A draw has 14
 *   fields: <game type 1 Bank 3 | 2 Mega Millions | 3 Ghana 590 | 4 MLotto 590>~<game code>~
 *   <draw id>~<govt id>~<draw number>~<draw date MM/dd/yyyy>~<draw time, shown, e.g. 19:30>~
 *   <close: seconds after midnight of the draw date when sales close>~<price, integer>~
 *   <game name>~<ticket label>~<validity text>~<terms text, not empty>~<win amounts: up to 5
 *   comma integers>. The draw id is the first field of the 400 purchase; the game code is field
 *   8 of a ticket (purchase and reprint replies) and names the game on the ticket. Draws whose
 *   close time has passed are not offered.
 * - 2101 sports: "0~<rec>$<rec>...", rec = "<sportsId>~<sport name>~<categoryId>~<place>~
 *   <tourId>~<tourName>" (sportsId and categoryId integers).
 * - 1200 mail: "0~<mail>$<mail>...", mail = "<mailNo int>~<title>~<body>~<dd/MM/yy HH:mm:ss>~
 *   <kind int>" ('|' = line break in the body). The app stores the new ones (a number is stored
 *   once) and then sends "1201 <header>~<every mailNo received, each followed by ",">". With no mail
 *   reply with another status (e.g. "1~No new mail"): the login then goes on.
 */
package com.drataza.server;

import com.drataza.core.MiddleWare;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BettingServer {
    /** What the server answers from; runs and tests may change it. */
    public final State state = new State();
    private final AccountDesk accounts = new AccountDesk(state);
    private final LotteryDesk lottery = new LotteryDesk(state);
    private final SportsDesk sports = new SportsDesk(state);
    private final ReportDesk reports = new ReportDesk(state);

    private final ServerSocket server;
    private final HttpSide http;
    private volatile boolean running;
    private Thread acceptThread;

    /** Listens on 127.0.0.1:port; port 0 takes a free port (see getPort). */
    public BettingServer(int port) throws IOException {
        this("127.0.0.1", port);
    }

    /**
     * Listens on host (a loopback address such as 127.0.0.2: a second server at another address)
     * at port, and serves its HTTP side (HttpSide) on a free port of the same address.
     */
    public BettingServer(String host, int port) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        http = new HttpSide(state, address, 0);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The port of the HTTP side, where runs and tests point http.proxyPort. */
    public int getHttpPort() {
        return http.getPort();
    }

    /** Accepts connections on a daemon thread; each is served on its own daemon thread. */
    public void start() {
        running = true;
        http.start();
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "BettingServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        running = false;
        http.stop();
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "BettingServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Reads one request up to "***", answers it and closes the connection. */
    private void serve(Socket s) {
        try {
            s.setSoTimeout(60000);
            String wire = readRequest(s.getInputStream());
            if (wire == null) {
                return;
            }
            String latin = MiddleWare.decrypt(wire);
            String request = new String(latin.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int space = request.indexOf(' ');
            String code = space < 0 ? request : request.substring(0, space);
            String rest = space < 0 ? "" : request.substring(space + 1);
            String[] parts = rest.split("[~]", -1);
            String header = parts[0];
            String[] fields = Arrays.copyOfRange(parts, 1, parts.length);
            String data;
            synchronized (state) {
                data = handle(code, header, fields);
            }
            if (data == null) {
                data = "1~Unknown request";
            }
            OutputStream out = s.getOutputStream();
            out.write(frame(code, tvnOf(header), data));
            out.flush();
        } catch (Exception e) {
            System.err.println("BettingServer: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** The bytes before the first "***", as ISO-8859-1 text; null if the peer closed first. */
    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int stars = 0;
        int b;
        while ((b = in.read()) != -1) {
            if (b == '*') {
                stars++;
                if (stars == 3) {
                    return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
                }
            } else {
                for (; stars > 0; stars--) {
                    buf.write('*');
                }
                buf.write(b);
            }
        }
        return null;
    }

    /** <4-byte little-endian length counting itself><encrypt("METHOD,ID`DATA")>***. */
    static byte[] frame(String method, int id, String data) {
        byte[] body = (MiddleWare.encrypt(method + "," + id + "`" + data) + "***").getBytes(StandardCharsets.US_ASCII);
        int length = body.length + 4;
        byte[] reply = new byte[length];
        reply[0] = (byte) length;
        reply[1] = (byte) (length >> 8);
        reply[2] = (byte) (length >> 16);
        reply[3] = (byte) (length >> 24);
        System.arraycopy(body, 0, reply, 4, body.length);
        return reply;
    }

    /** The terminal id of a request header "terminalId,TVN". */
    protected static String terminalOf(String header) {
        int comma = header.indexOf(',');
        return comma < 0 ? header : header.substring(0, comma);
    }

    /** The TVN of a request header "terminalId,TVN" (0 when it has none). */
    protected static int tvnOf(String header) {
        try {
            return Integer.parseInt(header.substring(header.indexOf(',') + 1).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The reply DATA for one request: code is the request code ("100", "300", ...), header the
     * request header, fields the '~' fields after it. Each code goes to the desk that answers it.
     * Calls are serialised (one at a time, with the HTTP side's).
     */
    protected String handle(String code, String header, String[] fields) {
        switch (code) {
            case "1305": case "1301": case "1302": case "100": case "300": case "200": case "2101":
            case "1200": case "1201": case "1306": case "1000": case "950": case "700": case "970":
                return accounts.handle(code, header, fields);
            case "400":
                return lottery.handle(code, header, fields);
            case "2100": case "2102": case "2103":
                return sports.handle(code, header, fields);
            case "600": case "500": case "1403": case "601": case "800": case "420": case "450": case "611":
            case "620": case "805": case "1308": case "110": case "111": case "1401": case "1402": case "1100":
                return reports.handle(code, header, fields);
            default:
                return "1~Unknown request";
        }
    }

    /** Starts the server on the port of args[0], else of kcs.server.port (default 9090). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("kcs.server.port", 9090);
        BettingServer s = new BettingServer(port);
        s.start();
        System.out.println("BettingServer listening on 127.0.0.1:" + s.getPort() + ", HTTP side on port " + s.getHttpPort());
        s.acceptThread.join();
    }
}
