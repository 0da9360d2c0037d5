// Stand-in for the legacy Google Consent SDK's ConsentStatus.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
