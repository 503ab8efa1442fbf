// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served by any registry here):
// written from the app's calls only. It reports nothing and only logs under "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The value is only logged and not kept, while Crashlytics stores it for later launches.
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }
}
