/*
 * Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: the real service needs Google's
 * servers and a project key. Links are built locally from their parameters and returned through
 * real Play-services Tasks, already complete.
 *
 * getDynamicLink(Intent) reads the intent's data Uri: no data gives a null result; a link built
 * by this stand-in (it carries the deep link in its "link" parameter) gives that deep link; any
 * other Uri is the deep link itself. So a run or test delivers a referral by starting the screen
 * with e.g. Intent.setData(Uri.parse("http://site.example/?invitedby=123")).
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

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.getQueryParameter(DynamicLink.PARAM_LINK);
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
