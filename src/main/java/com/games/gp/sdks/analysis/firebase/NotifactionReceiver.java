/*
 * Relays a notification tap into the app. It looks up the package's launch intent, copies this
 * activity's extras onto it and starts it, then finishes whether or not that worked.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.utils.Logger;

/**
 * Opened by a tap on a push notification: hands the notification's data (its extras) to the app's
 * launch activity and finishes.
 */
public class NotifactionReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    launch.putExtras(extras);
                }
                // With SINGLE_TOP, a launch activity already at the top receives the intent in
                // onNewIntent instead of a second copy being created.
                launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launch);
            } else {
                Logger.e("NotifactionReceiver: no launch activity");
            }
        } catch (Exception e) {
            Logger.e("NotifactionReceiver fail: " + e);
        }
        // Reached on every path after super.onCreate, failures included, so this activity does not
        // stay open.
        finish();
    }
}
