/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not
 * served by the registry, and signing in needs Google's servers). Nobody is ever signed in here.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** There is no sign-in service, so there is never a current user. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
