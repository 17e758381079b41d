/*
 * Part of the stand-in betting server (see BettingServer): start and account requests (registration, login and what follows it, passwords, security questions, mail).
 * Each answer is computed from the request and the server's State; the reply formats are those
 * the app's screens read or, where MiddleWare parses them, those in BettingServer's comment.
 */
package com.drataza.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AccountDesk {
    private final State state;

    AccountDesk(State state) {
        this.state = state;
    }

    /** The reply DATA for one request (code, header "terminalId,TVN", the '~' fields after it). */
    String handle(String code, String header, String[] f) {
        String id = BettingServer.terminalOf(header);
        State.Account a = state.account(id);
        switch (code) {
            case "1305":
                return register(id, a, f);
            case "100":
                return login(a, f);
        }
        if (a == null) {
            return "1~Mobile number not registered";
        }
        switch (code) {
            case "1301":
                if (!a.hasQuestions()) {
                    return "1~No security questions are set for this account";
                }
                return "0~Answer your security questions~" + a.mobile + "~" + a.q1 + "," + a.a1 + "," + a.q2 + "," + a.a2 + "," + a.password;
            case "1302":
                if (a.otp.length() == 0 || !a.otp.equals(field(f, 0))) {
                    return "1~Invalid OTP";
                }
                a.otp = "";
                return "0~Mobile number verified~" + a.mobile;
            case "300":
                return "0~" + state.gameEnable + "~" + state.minStake + "~" + state.maxStake + "~" + state.mulStake + "~"
                        + state.sportsMin + "~" + state.bonus + "~" + state.configId;
            case "200":
                return games(a);
            case "2101":
                return sports();
            case "1200":
                return mail(a);
            case "1201":
                for (String no : field(f, 0).split(",")) {
                    for (State.Mail m : state.mail) {
                        if (no.trim().equals(String.valueOf(m.no)) && !m.acked.contains(a.mobile)) {
                            m.acked.add(a.mobile);
                        }
                    }
                }
                return "0~Mail received";
            case "1306":
                return questions(a, f);
            case "1000":
                if (!a.password.equals(field(f, 0))) {
                    return "1~The old password is not correct";
                }
                if (field(f, 1).length() < 4) {
                    return "1~The new password is too short";
                }
                a.password = field(f, 1);
                return "0~Your password has been changed";
            case "950":
                a.loggedIn = false;
                return "0~Logged out";
            case "700":
                a.refreshed = true;
                return "0~Services updated. Please login again";
            case "970":
                return "0~Server address updated. Please login again";
            default:
                return "1~Not available";
        }
    }

    /** 1305: pwd~name~email~0~~0~~VERSION, the new mobile number in the header. */
    private String register(String mobile, State.Account a, String[] f) {
        if (!mobile.matches("[0-9]{11}")) {
            return "1~Enter a valid 11 digit mobile number";
        }
        if (a != null) {
            return "1~This mobile number is already registered";
        }
        if (field(f, 0).length() < 4 || field(f, 1).trim().length() < 2) {
            return "1~Enter a valid name and password";
        }
        state.accounts.put(mobile, new State.Account(mobile, field(f, 1).trim(), field(f, 2).trim(), field(f, 0), 0));
        return "0~Registration successful. Login with your mobile number~" + mobile;
    }

    /** 100: password~VERSION~Android,deviceId,referral~0. */
    private String login(State.Account a, String[] f) {
        if (state.movedTo.length() > 0) {
            return "9~" + state.movedTo + "~" + state.movedTo;
        }
        if (a == null || !a.password.equals(field(f, 0))) {
            return "1~Invalid user id or password";
        }
        if (older(field(f, 1), state.appVersion)) {
            return state.updateUrl.length() > 0 ? "6~" + state.updateUrl : "8~" + state.storeText;
        }
        if (state.refresh.length() > 0 && !a.refreshed) {
            return "7~" + state.refresh;
        }
        String[] device = field(f, 2).split(",", -1);
        if (device.length > 2 && device[2].length() > 0 && a.referral.length() == 0) {
            a.referral = device[2];
        }
        a.loggedIn = true;
        String message = "0";
        boolean mail = false;
        for (State.Mail m : state.mail) {
            if ((m.terminal == null || m.terminal.equals(a.mobile)) && !m.acked.contains(a.mobile)) {
                if (!m.atLogin) {
                    mail = true;
                } else if (message.equals("0")) {
                    message = m.no + "@" + m.title + "@" + m.body + "@" + m.date;
                    m.acked.add(a.mobile);
                }
            }
        }
        Date now = new Date();
        return "0~" + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now) + "~"
                + new SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + "~"
                + (drawIds().equals(a.drawsSent) ? "0" : "1") + "~" + message + "~" + a.balance + "~" + a.tvn + "~0~"
                + (mail ? "1" : "0") + "~" + (a.agent ? "1" : "0") + "~" + (a.hasQuestions() ? "0" : "1") + "~" + state.banners;
    }

    /** True when version a is older than b (dotted numbers). */
    private static boolean older(String a, String b) {
        String[] x = a.split("[.]"), y = b.split("[.]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0, q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private String drawIds() {
        StringBuilder sb = new StringBuilder();
        for (State.Draw d : state.openDraws(System.currentTimeMillis())) {
            sb.append(d.drawId).append(',');
        }
        return sb.toString();
    }

    /** 200: the open draws, "1$draw$draw..." (BettingServer's comment). */
    private String games(State.Account a) {
        List<State.Draw> open = state.openDraws(System.currentTimeMillis());
        if (open.isEmpty()) {
            return "2~No draws are open now";
        }
        StringBuilder sb = new StringBuilder("1");
        for (State.Draw d : open) {
            sb.append('$').append(d.type).append('~').append(d.code).append('~').append(d.drawId).append('~')
                    .append(d.govtId).append('~').append(d.drawNo).append('~').append(d.date()).append('~')
                    .append(d.time()).append('~').append(d.closeSeconds()).append('~').append(d.price).append('~')
                    .append(d.name).append('~').append(d.label).append('~').append(d.validity).append('~')
                    .append(d.terms).append('~').append(d.winAmounts);
        }
        a.drawsSent = drawIds();
        return sb.toString();
    }

    /** 2101: "0~rec$rec...", rec = sportsId~sport~categoryId~place~tourId~tourName. */
    private String sports() {
        if (state.tournaments.isEmpty()) {
            return "1~No sports are open now";
        }
        StringBuilder sb = new StringBuilder("0~");
        for (State.Tournament t : state.tournaments) {
            if (sb.length() > 2) {
                sb.append('$');
            }
            sb.append(t.sportId).append('~').append(t.sportName).append('~').append(t.categoryId).append('~')
                    .append(t.place).append('~').append(t.tourId).append('~').append(t.tourName);
        }
        return sb.toString();
    }

    /** 1200: the account's mail not yet acknowledged, "0~mail$mail..."; "1~..." when none. */
    private String mail(State.Account a) {
        StringBuilder sb = new StringBuilder("0~");
        for (State.Mail m : state.mail) {
            if ((m.terminal == null || m.terminal.equals(a.mobile)) && !m.acked.contains(a.mobile) && !m.atLogin) {
                if (sb.length() > 2) {
                    sb.append('$');
                }
                sb.append(m.no).append('~').append(m.title).append('~').append(m.body).append('~').append(m.date)
                        .append('~').append(m.kind);
            }
        }
        return sb.length() > 2 ? sb.toString() : "1~No new mail";
    }

    /** 1306: terminal~q1~a1~q2~a2 (question numbers 1-based). */
    private String questions(State.Account a, String[] f) {
        int q1 = toInt(field(f, 1)), q2 = toInt(field(f, 3));
        String a1 = field(f, 2).trim(), a2 = field(f, 4).trim();
        if (q1 <= 0 || q2 <= 0 || q1 == q2 || a1.length() == 0 || a2.length() == 0) {
            return "1~Choose two different questions and answer both";
        }
        a.q1 = q1;
        a.a1 = a1;
        a.q2 = q2;
        a.a2 = a2;
        return "0~Your security questions have been saved";
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
