/*
 * Public entry point that passes the callback straight to GPPrivacy.showPrivacy.
 */
package com.games.gp.sdks.privacy;

import com.games.gp.sdks.inf.Action;

public class PrivacyHelper {
    public static void loadPrivacy(Action<Boolean> callback){
        GPPrivacy.showPrivacy(callback);
    }
}
