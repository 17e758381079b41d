/*
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (the real service needs Google's
 * servers and a project key). Carries the deep link FirebaseDynamicLinks.getDynamicLink found.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class PendingDynamicLinkData {
    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
