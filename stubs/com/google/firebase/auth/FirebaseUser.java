/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served by the
 * registry). Only the type FirebaseAuth.getCurrentUser() returns; no user is ever made.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
