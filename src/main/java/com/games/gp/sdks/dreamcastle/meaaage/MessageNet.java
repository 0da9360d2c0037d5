/*
 * Sends chat messages and fetches them by posting a one-field JSON body to URLs from
 * AccountUrlConfig. It returns the reply text, or an empty string once any exception has been
 * printed.
 */
package com.games.gp.sdks.dreamcastle.meaaage;

import com.games.gp.sdks.dreamcastle.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MessageNet {


    public static String sendMessage(String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("msg", msg);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_MessageSend(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getMeaagse(String maxMsgId) {
        JSONObject params = new JSONObject();
        try {
            // maxMsgId is sent as given, as a string, and no numeric check happens here.
            params.put("maxMsgId", maxMsgId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_MessageGet(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
