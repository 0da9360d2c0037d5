/*
 * Wraps the two MessageNet requests for Unity. Each call returns at once, the request runs on the
 * shared thread pool, and its response, empty on failure, is passed to
 * UnityHelper.UnitySendMessage for the named callback.
 */
package com.games.gp.sdks.dreamcastle.meaaage;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MessageAPI {
    public static void sendMessage(final String msg, final String callbackObjectName, final String callbackmethodName) {
        // The message text itself is kept out of the log line.
        Logger.i("sendMessage ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MessageNet.sendMessage(msg);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void getMeaagse( final String maxMsgId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getMeaagse ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MessageNet.getMeaagse(maxMsgId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


}
