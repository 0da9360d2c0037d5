/*
 * Unity-facing entry points for save archives. Each method logs, runs the matching ArchiveNet
 * request on the shared thread pool, and passes the response string to
 * UnityHelper.UnitySendMessage with the caller's callback object and method names. Calls return at
 * once, and the result arrives only through the callback, as an empty string when the request
 * failed.
 */
package com.games.gp.sdks.dreamcastle.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {
    public static void uploadArchive(final String data, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("uploadArchive " + data);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = ArchiveNet.updateArchive(data);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void getMyArchive(final String type, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getMyArchive  ," + type);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = ArchiveNet.getMyArchive(type);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });

    }

    public static void getTargetArchive(final String targetId, final String type, final String callbackObjectName, final String callbackmethodName) {
        // Unlike the other two, this log line leaves out the arguments, but targetId and type
        // still reach ArchiveNet.getTargetArchive.
        Logger.i("getTargetArchive  ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = ArchiveNet.getTargetArchive(targetId,type);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

}
