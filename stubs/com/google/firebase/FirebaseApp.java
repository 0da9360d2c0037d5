// Stand-in for Firebase's FirebaseApp: initializeApp makes the default app, which keeps the
// application context; the other Firebase stand-ins need it, as the real SDK's components do.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Unlike Firebase, calling initializeApp again replaces the default app rather than returning the
 * existing one, and no options are read.
 */
public class FirebaseApp {
    private static volatile FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultApp = new FirebaseApp(app);
        Log.i("FirebaseApp", "Default FirebaseApp initialized for " + app.getPackageName());
        return defaultApp;
    }

    public static FirebaseApp getInstance() {
        FirebaseApp app = defaultApp;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
