/*
 * Keeps the node in a volatile field so a switch made on one thread is seen by requests built on
 * any other.
 */
package com.games.gp.sdks.net;

import com.games.gp.sdks.utils.Logger;

/**
 * The game server node: a host-name prefix (with its own trailing dot) that URL builders join
 * onto the domain. "" is the default node, the bare domain.
 */
public class HostHelper {
    private static volatile String mServerNode = "";

    public static String getServerNode() {
        return mServerNode;
    }

    /** Switches every later request to the given node. */
    public static void forceSwitchToNode(String node) {
        // null is stored as "", so getServerNode never returns null.
        mServerNode = node == null ? "" : node;
        Logger.i("server node switched to '" + mServerNode + "'");
    }
}
