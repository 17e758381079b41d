/*
 * Stand-in for Firebase Dynamic Links' DynamicLink and its builders (the real service needs
 * Google's servers and a project key). The link is made locally:
 * https://<domain>/?link=<deep link>&apn=<Android package name>.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Chained setters collect a deep link, domain and package; buildShortDynamicLink encodes them as
 * query parameters.
 */
public final class DynamicLink {
    static final String PARAM_LINK = "link";
    private static final String PARAM_PACKAGE = "apn";

    private DynamicLink() {
    }

    public static final class Builder {
        private Uri mLink;
        private String mDomain;
        private AndroidParameters mAndroidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mAndroidParameters = parameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // Unlike Firebase, which fetches a shortened link from its servers, this returns the
            // long link in a completed Task.
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(mDomain).path("/");
            if (mLink != null) {
                uri.appendQueryParameter(PARAM_LINK, mLink.toString());
            }
            if (mAndroidParameters != null) {
                uri.appendQueryParameter(PARAM_PACKAGE, mAndroidParameters.mPackageName);
            }
            final Uri shortLink = uri.build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }

    public static final class AndroidParameters {
        private final String mPackageName;

        private AndroidParameters(String packageName) {
            mPackageName = packageName;
        }

        public static final class Builder {
            private final String mPackageName;

            public Builder(String packageName) {
                mPackageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mPackageName);
            }
        }
    }
}
