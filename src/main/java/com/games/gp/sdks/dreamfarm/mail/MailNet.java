/*
 * Sends the two mail requests synchronously as JSON posts to URLs from AccountUrlConfig and
 * returns the response body as text. If anything throws, the exception is printed and an empty
 * string is returned.
 */
package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MailNet {


    public static String ReceiveMail(String mailIds){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            jsondata.put("mail_ids", mailIds);
            ret = GPHttp.postString(AccountUrlConfig.getUrl_MailReceive(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String getMail(){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            // Fetching mail sends an empty JSON object.
            ret = GPHttp.postString(AccountUrlConfig.getUrl_MailGet(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

}
