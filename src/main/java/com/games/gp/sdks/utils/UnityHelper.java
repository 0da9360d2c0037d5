/*
 * Forwards a message to a named Unity object and method. A null message is sent as "", and a
 * failing Unity call is logged instead of thrown.
 */
package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

/**
 * Sends answers to the game through Unity.
 */
public class UnityHelper {
    public static void UnitySendMessage(String objectName, String methodName, String message) {
        try {
            UnityPlayer.UnitySendMessage(objectName, methodName, message == null ? "" : message);
        } catch (Throwable e) {
            Logger.e("UnitySendMessage fail: " + objectName + "." + methodName + " " + e);
        }
    }
}
