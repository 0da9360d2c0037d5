// Stand-in for Google Mobile Ads' LoadAdError: the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code of a request the SDK refuses, here one with an empty ad unit id. */
    public static final int INVALID_REQUEST = 1;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public static LoadAdError emptyUnit() {
        return new LoadAdError(INVALID_REQUEST, "Invalid request: empty ad unit id", "com.google.android.gms.ads");
    }
}
