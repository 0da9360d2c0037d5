/*
 * Declares one method, doInitSDK, which receives the running Application to start SDKs with.
 */
package com.games.gp.sdks;

import android.app.Application;

/**
 * Optional controller that GPSDKApplication loads by name and starts with the application.
 */
public interface IApplication {
    void doInitSDK(Application app);
}
