/*
 * Gate for analytics events: they reach FirebaseAnalystics only while Constants.isSendLog is on.
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.utils.Constants;

public class FirebaseEventsHelper {

    /** One analytics event with one string value. Nothing is sent while Constants.isSendLog is off. */
    public static void SendEvent(String name, String value) {
        if (!Constants.isSendLog) {
            return;
        }
        // The false result for analytics that has not started is ignored.
        FirebaseAnalystics.logEvent(name, value);
    }
}
