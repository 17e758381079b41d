/*
 * Part of the stand-in betting server (see BettingServer): start and account requests (registration, login and what follows it, passwords, security questions, mail): issue 3 and 7.
 * Each answer is computed from the request and the server's State; the reply formats are the
 * app's (shared/notes) or, where MiddleWare parses them, BettingServer's comment.
 */
package com.drataza.server;

final class AccountDesk {
    private final State state;

    AccountDesk(State state) {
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
