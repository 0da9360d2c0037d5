// Stand-in for Audience Network's AdError: an error code and message.
package com.facebook.ads;

public class AdError {
    /** Code of a request the SDK refuses, here one with an empty placement id. */
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
