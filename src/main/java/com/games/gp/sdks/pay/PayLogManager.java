/*
 * startSession opens a JSON log, the check, result and error methods add fields, and endSession
 * stamps the end time, sends it as a PayLog event when issendlog is true, and drops it. All
 * methods lock the class, and fields added with no open session are discarded.
 */
package com.games.gp.sdks.pay;

import android.content.Context;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.utils.Constants;

import org.json.JSONObject;

/**
 * Keeps the log of the current payment session and reports it to Firebase when the session ends,
 * unless log sending is switched off.
 */
public class PayLogManager {
    public enum PayResultCode {
        SUCCESS, OTHERS
    }

    /**
     * The open session, or null between endSession and the next startSession.
     */
    private static JSONObject session;

    public static synchronized void startSession(Context context, int chargeIndex, String chargeName, String chargeDesc, String payType) {
        // A new session replaces any unfinished one, whose fields are lost unsent.
        session = new JSONObject();
        put("cIndex", chargeIndex);
        put("name", chargeName);
        put("desc", chargeDesc);
        put("type", payType);
        put("start", System.currentTimeMillis());
    }

    public static synchronized void startCheck() {
        put("check_start", System.currentTimeMillis());
    }

    public static synchronized void endCheck(boolean ok, String msg) {
        put("check", ok ? 1 : 0);
        put("check_msg", msg);
    }

    public static synchronized void addRetStatus(PayResultCode code, String msg) {
        put("ret", code.name());
        put("ret_msg", msg);
    }

    public static synchronized void addError(String msg) {
        // Each call overwrites the previous error, so only the last one is sent.
        put("error", msg);
    }

    public static synchronized void endSession() {
        if (session == null) {
            return;
        }
        put("end", System.currentTimeMillis());
        if (issendlog()) {
            FirebaseEventsHelper.SendEvent("PayLog", session.toString());
        }
        // Cleared even when sending is off, so a second endSession does nothing.
        session = null;
    }

    public static boolean issendlog() {
        return Constants.isSendLog;
    }

    private static void put(String key, Object value) {
        if (session == null) {
            return;
        }
        try {
            // A value JSONObject rejects is ignored, leaving that key out of the log.
            session.put(key, value);
        } catch (Exception e) {
        }
    }
}
