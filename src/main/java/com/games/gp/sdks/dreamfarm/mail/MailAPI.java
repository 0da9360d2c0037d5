/*
 * Runs the MailNet requests on the shared thread pool and returns at once. When a request
 * finishes, its raw response string is delivered to the named Unity object and method.
 */
package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MailAPI {

    public static void getMails(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getMail ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MailNet.getMail();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void receiveMails(final String mailIds, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("delMail " + mailIds);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // mailIds is forwarded unchanged as one string in the mail_ids field.
                String ret = MailNet.ReceiveMail(mailIds);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

}
