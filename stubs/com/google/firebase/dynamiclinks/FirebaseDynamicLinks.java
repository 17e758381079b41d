/*
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: the real service needs Google's
 * servers and a project key. Links are built locally from their parameters and returned through
 * real Play-services Tasks, already complete.
 *
 * getDynamicLink(Intent) reads the intent's data Uri: a link built by this stand-in (it carries
 * the deep link in its "link" parameter) gives that deep link; any other Uri is the deep link
 * itself. An intent without data gets the pending link, once: as the service keeps the invite
 * link a user opened before installing and hands it to the app's first call, a run or test hands
 * it over with setPendingLink(Uri.parse("http://site.example/?invitedby=123")). The next call
 * without data after that, like one with no pending link, gives a null result.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    private static Uri pendingLink;

    /** Keeps the link that the next getDynamicLink(Intent) without data returns, once. */
    public static synchronized void setPendingLink(Uri link) {
        pendingLink = link;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            synchronized (FirebaseDynamicLinks.class) {
                data = pendingLink;
                pendingLink = null;
            }
            if (data == null) {
                return Tasks.forResult(null);
            }
        }
        String link = data.getQueryParameter(DynamicLink.PARAM_LINK);
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
