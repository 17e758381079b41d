/*
 * Stand-in for Firebase's FirebaseInstanceId (the real one gets its token from Google's servers
 * with a project key). It holds the token last handed to FirebaseInstanceIdService; see there.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token held, or null before any was delivered. */
    public synchronized String getToken() {
        return mToken;
    }

    synchronized void setToken(String token) {
        mToken = token;
    }
}
