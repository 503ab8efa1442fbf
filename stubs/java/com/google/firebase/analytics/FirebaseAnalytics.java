// Stand-in for Firebase Analytics' FirebaseAnalytics (not served by any registry here): written
// from the app's calls only. Nothing is sent anywhere; each call is written to android.util.Log
// under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private boolean collectionEnabled = true;

    /** Names of standard events. */
    public static class Event {
        public static final String LOGIN = "login";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        // The event is logged even when collection is off, while Firebase then records nothing.
        Log.i(TAG, "logEvent " + name + " " + params + (collectionEnabled ? "" : " (collection disabled)"));
    }
}
