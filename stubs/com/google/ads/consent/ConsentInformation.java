// Stand-in for the legacy Google Consent SDK's ConsentInformation: keeps the consent status set.
package com.google.ads.consent;

import android.content.Context;

/**
 * Status lives only in memory here, while the SDK saves it to shared preferences.
 */
public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }
}
