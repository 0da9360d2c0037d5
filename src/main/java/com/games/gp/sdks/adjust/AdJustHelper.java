/*
 * Reports registration and payment to Adjust, with the payment's amount and currency attached to
 * its event as revenue.
 */
package com.games.gp.sdks.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Adjust events; the event name is the event token.
 */
public class AdJustHelper {

    public static void sendRegEvent() {
        Adjust.trackEvent(new AdjustEvent("reg"));
    }

    public static void sendPayEvent(double amount, String currency) {
        AdjustEvent event = new AdjustEvent("pay");
        event.setRevenue(amount, currency);
        Adjust.trackEvent(event);
    }
}
