// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, set by the stand-in login.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** null signs out. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * This token never expires, while a Facebook SDK token expires at its expiration date.
     */
    public boolean isExpired() {
        return false;
    }
}
