/*
 * Runs the MailNet requests on the shared thread pool and reports each response string, empty on
 * failure, to the Unity object and method the caller names.
 */
package com.games.gp.sdks.dreamcastle.mail;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MailAPI {

    public static void getMail( final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getMail ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MailNet.getMail();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


    public static void delMail(final String mailIds, final String callbackObjectName, final String callbackmethodName) {
        // mailIds is one string, logged and sent whole. Any list format inside it is left to the
        // caller and the server.
        Logger.i("delMail " + mailIds);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MailNet.delMail(mailIds);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


}
