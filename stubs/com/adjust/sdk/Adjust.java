// Stand-in for the Adjust SDK's Adjust entry class: tracked events are written to the log
// (tag "Adjust") instead of being sent.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "Event tracked: token=" + event.getEventToken()
                + (event.getCurrency() == null ? "" : ", revenue=" + event.getRevenue() + " " + event.getCurrency()));
    }
}
