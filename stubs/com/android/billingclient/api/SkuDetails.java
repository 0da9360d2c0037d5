// Stand-in for Google Play Billing's SkuDetails (older API): holds the product's JSON.
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    /**
     * The JSON is kept unparsed, while Play Billing's constructor parses it and can throw
     * JSONException.
     */
    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
