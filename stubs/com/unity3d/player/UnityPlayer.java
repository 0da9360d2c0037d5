// Stand-in for the Unity engine's player class (the host program that loads this plug-in).
// It holds the current activity and prints each message the SDK sends to the game, keeping them for tests.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * This stays null unless a test sets it, while the real engine sets it to the game's activity.
     */
    public static Activity currentActivity;
    /** Every message sent so far, as "object\tmethod\tmessage". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "\t" + method + "\t" + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage\t" + line);
    }
}
