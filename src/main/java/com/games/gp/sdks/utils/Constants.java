/*
 * Read by PayLogManager.issendlog before it sends a payment log.
 */
package com.games.gp.sdks.utils;

public class Constants {
    /** Whether SDK logs are sent; the server's packs list may switch it off (disableAdLog 1). */
    public static boolean isSendLog = true;
}
