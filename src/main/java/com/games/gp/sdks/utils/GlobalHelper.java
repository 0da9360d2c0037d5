/*
 * Setters put the current activity and module implementations in volatile fields so every thread
 * reads the latest; getters return them, or null when unset, except getConnectImpl, which falls
 * back to a no-op. It also moves work onto the main thread and reads single install-referrer
 * parameters.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.inf.IUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Shared state: the current activity, the registered module implementations, and main-thread
 * helpers.
 */
public class GlobalHelper {
    public static boolean ishorizontal = false;

    private static volatile Activity mCurrentActivity;
    private static volatile IConnect mConnect;
    private static volatile IUser mUser;
    private static volatile IGameUser mGameUser;
    private static volatile IParam mParam;

    /** Used until GameInitHelper registers its IConnect: no reaction, remote values give the default. */
    private static final IConnect DEFAULT_CONNECT = new IConnect() {
        @Override
        public void onRegResult(boolean isSuccess) {
        }

        @Override
        public void onLoginResult(boolean isSuccess) {
        }

        @Override
        public void onGotPacksList(String packsJson) {
        }

        @Override
        public String getRemoteStringParam(String param_name, String default_value) {
            // Handing back the default makes every remote lookup a miss, so GPHttp goes on with
            // the server reply.
            return default_value;
        }
    };

    public static void setCurrentActivity(Activity a) {
        mCurrentActivity = a;
    }

    /** The activity given to GameInitHelper.doInit, else Unity's current activity. */
    public static Activity getmCurrentActivity() {
        // Read once into a local so a concurrent setCurrentActivity cannot change the value
        // between the check and the return.
        Activity a = mCurrentActivity;
        return a != null ? a : UnityPlayer.currentActivity;
    }

    public static void setConnectImpl(IConnect c) {
        mConnect = c;
    }

    /**
     * Returns null when unset, letting a caller tell whether an IConnect was registered, which
     * getConnectImpl hides.
     */
    public static IConnect getConnectImplNoDef() {
        return mConnect;
    }

    public static IConnect getConnectImpl() {
        IConnect c = mConnect;
        return c != null ? c : DEFAULT_CONNECT;
    }

    public static void setUserImpl(IUser u) {
        mUser = u;
    }

    public static IUser getUserImpl() {
        return mUser;
    }

    public static void setGameUser(IGameUser u) {
        mGameUser = u;
    }

    public static IGameUser getGameUser() {
        return mGameUser;
    }

    public static void setParam(IParam p) {
        mParam = p;
    }

    public static IParam getParam() {
        return mParam;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUIThread(Runnable r) {
        // On the main thread r runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void waitForMillIs(Runnable r, long ms) {
        // Always posts, even from the main thread, so a delay of 0 still runs r on a later pass of
        // the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    public static void showToast(final String msg) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity a = getmCurrentActivity();
                    // The activity is read when the runnable runs; with none, nothing is shown and
                    // no error is raised.
                    if (a != null) Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Logger.e("showToast fail: " + e);
                }
            }
        });
    }

    /**
     * A parameter of the install referrer kept by Utils.fillInstallReferParams
     * (e.g. "utm_source"), or "" when none is kept.
     */
    public static String getChannelSource(String key) {
        try {
            JSONObject params = Utils.getInstallReferParams();
            String referrer = params == null ? "" : params.optString("install_referrer", "");
            // The referrer is a query string, e.g. "utm_source=ads&utm_medium=cpc" with key
            // "utm_medium" gives "cpc".
            for (String pair : referrer.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' or an empty name, and the first pair with the key
                // wins.
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    // Values are URL-decoded, so "a%20b" and "a+b" both become "a b".
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (Exception e) {
            // A malformed %-escape also lands here and gives "", the same as a missing key.
            Logger.e("getChannelSource fail: " + e);
        }
        return "";
    }
}
