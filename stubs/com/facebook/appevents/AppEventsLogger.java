// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and keeps it, one line
// "event<TAB>valueToSum<TAB>parameters", in the synchronized list {@link #logged} that tests read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    private static void log(String event, String value, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }
        String line = event + "\t" + value + "\t" + map;
        // Events go only to logcat and logged, while the Facebook SDK batches them and sends them
        // to its servers.
        Log.i("AppEventsLogger", line);
        logged.add(line);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle params = new Bundle();
        params.putString("fb_currency", currency.getCurrencyCode());
        log("fb_mobile_purchase", purchaseAmount.toPlainString(), params);
    }

    public void logEvent(String eventName) {
        log(eventName, "", null);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, String.valueOf(valueToSum), null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, "", parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, String.valueOf(valueToSum), parameters);
    }
}
