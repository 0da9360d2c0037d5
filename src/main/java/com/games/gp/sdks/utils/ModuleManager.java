/*
 * Starts the SDK's modules once, when the game starts. It first picks the game's user and
 * parameter implementations from manifest meta-data and stores them, with the pay URL provider, in
 * GlobalHelper. It then starts three modules by reflection, then the services helper, and last it
 * links activity results to the Facebook helper's listener. Each step has its own catch, so a
 * failure is only logged and the later steps still run. registerGame runs before any module is
 * started, so GlobalHelper already holds the game's implementations when those modules are called.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.dreamcastle.DreamCastleParam;
import com.games.gp.sdks.dreamcastle.account.DreamCastleGameUser;
import com.games.gp.sdks.dreamfarm.DreamFarmParam;
import com.games.gp.sdks.dreamfarm.account.DreamFarmGameUser;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.forgeshop.ForgeShopParam;
import com.games.gp.sdks.forgeshop.account.ForgeShopGameUser;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.simfarm.SimFarmParam;
import com.games.gp.sdks.simfarm.account.SimFarmGameUser;

/**
 * Starts the SDK's modules once, from GameInitHelper.doInit, and registers the current game's
 * implementations in GlobalHelper.
 */
public class ModuleManager {
    private static final String PAY_HOST = "https://api.paysvc.example/pay/";

    /** The pay server URLs, on the host PayChecker already names. */
    private static final IUser PAY_USER = new IUser() {
        @Override
        public String getOrderUrl() {
            return PAY_HOST + "createOrder";
        }

        @Override
        public String getPayCheckUrl() {
            return PAY_HOST + "checkOrder";
        }

        @Override
        public String getCheckMonthStatsUrl() {
            return PAY_HOST + "checkMonthStats";
        }
    };

    public static void InitModules(final Activity activity) {
        registerGame(activity);
        // The module entry classes are package-private, so they are started by name; each start
        // is guarded alone so one failure does not stop the others.
        startByName("com.games.gp.sdks.analysis.firebase.FirebaseModule", "InitializeFirebase", Context.class, activity.getApplicationContext());
        startByName("com.games.gp.sdks.facebook.FacebookShareManager", "InitModule", Activity.class, activity);
        startByName("com.games.gp.sdks.pay.PaymentAPI", "InitPay", Activity.class, activity);
        try {
            ServicesHelper.initServics();
        } catch (Throwable e) {
            Logger.e("initServics fail: " + e);
        }
        try {
            // A null listener from the helper means no activity-result listener is added.
            // Otherwise each result that reaches the added listener is wrapped in
            // ActivityResultData and passed on with the success flag always set to true.
            final OnResultListener fb = FacebookHelper.RegisterActivityResultListener(activity);
            if (fb != null) {
                LEventsManager.addOnActivityResultListener(new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                        fb.OnResult(true, new ActivityResultData(requestCode, resultCode, data));
                    }
                });
            }
        } catch (Throwable e) {
            Logger.e("facebook activity result listener fail: " + e);
        }
    }

    /**
     * Looks the class up by name, opens its static one-argument method whatever its access, and
     * invokes it with a null receiver. A missing class, a missing method or an exception thrown
     * inside the method is caught and logged, never rethrown.
     */
    private static void startByName(String className, String method, Class<?> argType, Object arg) {
        try {
            java.lang.reflect.Method m = Class.forName(className).getDeclaredMethod(method, argType);
            m.setAccessible(true);
            m.invoke(null, arg);
            Logger.i("module started: " + className + "." + method);
        } catch (Throwable e) {
            // Reflection wraps an exception thrown by the invoked method in
            // InvocationTargetException, so the underlying cause is logged instead of the wrapper.
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            Logger.e("module start fail: " + className + "." + method + " " + cause);
        }
    }

    /** The game named by the manifest meta-data gp_game (dreamcastle when absent or unknown). */
    private static void registerGame(Activity activity) {
        try {
            // getMetaData returns "" rather than null for an absent key, so trim does not throw
            // and an absent key falls to the dreamcastle branch. The comparisons are
            // case-sensitive, so "DreamFarm" also gets dreamcastle.
            String game = Utils.getMetaData(activity, "gp_game").trim();
            if ("dreamfarm".equals(game)) {
                GlobalHelper.setGameUser(new DreamFarmGameUser());
                GlobalHelper.setParam(new DreamFarmParam());
            } else if ("simfarm".equals(game)) {
                GlobalHelper.setGameUser(new SimFarmGameUser());
                GlobalHelper.setParam(new SimFarmParam());
            } else if ("forgeshop".equals(game)) {
                GlobalHelper.setGameUser(new ForgeShopGameUser());
                GlobalHelper.setParam(new ForgeShopParam());
            } else {
                GlobalHelper.setGameUser(new DreamCastleGameUser());
                GlobalHelper.setParam(new DreamCastleParam());
            }
            // Only an empty value is logged as dreamcastle. An unknown non-empty value such as
            // "other" is logged as given, even though dreamcastle was registered for it.
            Logger.i("game registered: " + (game.isEmpty() ? "dreamcastle" : game));
        } catch (Throwable e) {
            Logger.e("registerGame fail: " + e);
        }
        // This sits outside the try, so the pay URL provider is registered even when choosing the
        // game failed.
        GlobalHelper.setUserImpl(PAY_USER);
    }
}
