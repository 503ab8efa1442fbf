// Stand-in for Firebase's FirebaseApp (not served by any registry here): written from the app's
// calls only. It keeps no configuration and only logs the initialization.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        // This always returns the same instance, while Firebase returns null when no default
        // options are found.
        Log.i(TAG, "initializeApp (stand-in)");
        return DEFAULT;
    }
}
