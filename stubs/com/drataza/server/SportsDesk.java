/*
 * Part of the stand-in betting server (see BettingServer): sports matches, markets and slips (2100, 2102, 2103).
 * Each answer is computed from the request and the server's State; the reply formats are the
 * app's (shared/notes) or, where MiddleWare parses them, BettingServer's comment.
 */
package com.drataza.server;

final class SportsDesk {
    private final State state;

    SportsDesk(State state) {
        this.state = state;
    }

    /** The reply DATA for one request (code, header "terminalId,TVN", the '~' fields after it). */
    String handle(String code, String header, String[] f) {
        switch (code) {
            default:
                return "1~Not available";
        }
    }
}
