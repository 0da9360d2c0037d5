/*
 * Gives ArchiveNet an asynchronous front. Each method logs, queues the blocking request on the
 * shared thread pool and returns at once. It then hands the raw response string to the given Unity
 * callback object and method. Several requests can be in flight together, so their callbacks may
 * arrive in a different order from the calls.
 */
package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {

    public static void getAllArchives(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getAllArchives  ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = ArchiveNet.getAllArchives();
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,ret);
            }
        });
    }

    public static void getArchies(final String archiveKeys, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getArchies  ," + archiveKeys);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The keys string goes to the server unchanged, as the archive_type field.
                String ret = ArchiveNet.getMyArchive(archiveKeys);
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,ret);
            }
        });
    }

    public static void uploadArchive(final String data, final String callbackObjectName, final String callbackmethodName) {
        // The whole archive payload is written to the log before it is queued.
        Logger.i("uploadArchive " + data);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = ArchiveNet.updateArchive(data);
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,ret);
            }
        });
    }
}
