/*
 * Posts mail requests to the AccountUrlConfig URLs through GPHttp.postString and returns the
 * response text, or an empty string after printing any exception.
 */
package com.games.gp.sdks.dreamcastle.mail;

import com.games.gp.sdks.dreamcastle.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MailNet {


    public static String getMail() {
        JSONObject params = new JSONObject();
        try {
            // The fetch sends an empty JSON object with no query fields, while delMail sends
            // mailIds under a key of the same name.
            String result = GPHttp.postString(AccountUrlConfig.getUrl_MailGet(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String delMail(String mailIds) {
        JSONObject params = new JSONObject();
        try {
            params.put("mailIds", mailIds);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_MailDel(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
