/*
 * Turns the activity requests into fire-and-forget calls. Each method queues the blocking
 * ActivityNet request on the shared thread pool and returns at once. When the request finishes,
 * the raw response string goes to the named Unity object and method. The Unity side therefore gets
 * its answer later and on another thread, never as a return value.
 */
package com.games.gp.sdks.dreamfarm.activity;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class DreamFarmActivityAPI {

    public static void check(final  String ext, final String callbackObjectName, final String callbackmethodName){
        Logger.i("check " + ext + ",");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
               String ret =  ActivityNet.check(ext);
               UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,ret);
            }
        });
    }

    public static void getActivity(final String callbackObjectName, final String callbackmethodName){
        Logger.i("getActivity ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret =  ActivityNet.getActivity();
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,ret);
            }
        });
    }
}
