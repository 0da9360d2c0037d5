/*
 * Fetches a ranking off the caller's thread through RankNet.getRank and passes the response, empty
 * on failure, to the Unity callback the caller names.
 */
package com.games.gp.sdks.dreamcastle.rank;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class RankAPI {
    public static void getRank(final String type, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getRank " + type);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = RankNet.getRank(type);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

}
