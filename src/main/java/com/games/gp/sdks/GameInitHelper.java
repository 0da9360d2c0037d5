/*
 * Prepares the SDK from the game's activity. On the first call only, it counts a game launch,
 * initialises modules and registers an IConnect. That IConnect turns registration and login
 * results into tracking events and applies server settings from the packs JSON. Every call, it
 * also records the current activity, the orientation and DataCenter's preferences.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.games.gp.sdks.adjust.AdJustHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.ui.utils.NetChecker;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.joym.sdk.heart.HeartManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInitHelper {
    public static void doInit(Activity activity){
        GlobalHelper.setCurrentActivity(activity);
        // The connect implementation acts as a once-only guard, so later calls skip event wiring
        // and module setup. They still update the current activity, orientation and preferences.
        if(GlobalHelper.getConnectImplNoDef()==null) {
            DataCenter.loadAndAddGameTimes();
            ModuleManager.InitModules(activity);
            IConnect imp=new IConnect()
            {
                @Override
                public void onRegResult(boolean isSuccess) {
                    NetChecker.SendRegResult(isSuccess);
                    AppLog.installTracking();
                    if(isSuccess)
                    {
                        FacebookHelper.sendCompletedRegistrationEvent();
                        AppLog.reportSDKEvents("_loginEvent","reg");
                        AppLog.reportSDKEvents("_loginEvent","success");
                        FirebaseHelper.appendUID();
                        try {
                            // If the Adjust class is not packaged, forName throws, the empty catch
                            // swallows it and the Adjust event is skipped.
                            Class.forName("com.games.gp.sdks.adjust.AdJustHelper");
                            AdJustHelper.sendRegEvent();
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                    else
                        AppLog.reportSDKEvents("_loginEvent","reg_fail");
                }

                @Override
                public void onLoginResult(boolean isSuccess) {
                    NetChecker.SendLoginResult(isSuccess);
                    AppLog.installTracking();
                    if(isSuccess)
                    {
                        AppLog.reportSDKEvents("_loginEvent","success");
                        FirebaseHelper.appendUID();
                        // The deep link is only forwarded after a successful login, not after
                        // registration.
                        AppLog.onGotDeepLinkUri(DataCenter.getDeepLinkUri());
                    }
                    else
                        AppLog.reportSDKEvents("_loginEvent","fail");
                }

                @Override
                public void onGotPacksList(String packsJson) {
                    try {
                        JSONObject json=new JSONObject(packsJson);
                        JSONObject param = json.optJSONObject("param");
                        // "param" is optional; without it the sys_events, heartRate and
                        // disableAdLog settings keep their current values.
                        if(param!=null) {
                            if (param.has("sys_events")) {
                                // A non-integer value makes getInt throw, so the remaining param
                                // keys and the events array are skipped by the outer catch.
                                int sysEventsSend = param.getInt("sys_events");
                                DataCenter.SetIntToSp("sys_events_send", sysEventsSend);
                            }
                            if (param.has("heartRate")) {
                                int heartRate = param.getInt("heartRate");
                                HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), heartRate);
                            }

                            if(param.has("disableAdLog")){
                                // Logging is turned off only for exactly 1; for example, 0 or 2
                                // both set isSendLog to true.
                                Constants.isSendLog = (param.getInt("disableAdLog") != 1);
                            }
                        }
                        JSONArray events=json.optJSONArray("events");
                        if(events!=null){
                            // Reached only if the param block did not throw and "events" is a JSON
                            // array.
                            GameEventsSwichManager.setEventSwitchs(events);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public String getRemoteStringParam(String param_name, String default_value) {
                    return FirebaseHelper.getRemoteStringParam(param_name,default_value);
                }
            };
            GlobalHelper.setConnectImpl(imp);
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // A square screen counts as not horizontal, since 1080 > 1080 is false.
        GlobalHelper.ishorizontal = displayMetrics.widthPixels > displayMetrics.heightPixels;
        Log.i("Unity", "onCreate");
        DataCenter.InitSp(activity);
    }
}
