/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (the real service needs Google's servers
 * and a project key). Made by DynamicLink.Builder.buildShortDynamicLink().
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
