/*
 * Wraps the account endpoints: each method puts its arguments into a JSON body, posts it with
 * GPHttp to a URL from AccountUrlConfig and returns the raw reply text, or an empty string after
 * printing any exception. Only doLogin adds optional fields, install-referrer fields and the basic
 * params from AloneParams.getBasicParams.
 */
package com.games.gp.sdks.dreamfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {

    /**
     * Sends platID as username to the account-node URL.
     */
    public static String doAccountLogin(String platID) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("username", platID);

            String result = GPHttp.postString( AccountUrlConfig.getAccountCheckInfoUrl(), "", jsonParam);

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String doGuestBindLogin(String platID) {
        JSONObject args = new JSONObject();
        try {
            //平台username
            args.put("username", platID);

            String result = GPHttp.postString(AccountUrlConfig.getUrl_GuestBind(), "", args);

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Posts an empty JSON object to the heartbeat URL.
     */
    public static String doHeart() {
        JSONObject args = new JSONObject();
        try {
            String result = GPHttp.postString(AccountUrlConfig.getUrl_Heart(), "", args);

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String doLogin(String platID)
    {
        JSONObject jsonParam = new JSONObject();
        try {
            // Guest login passes an empty platID from AccountAPI, so its body has no username key.
            if(!TextUtils.isEmpty( platID))
            jsonParam.put("username", platID);

            String localGuid = AccGuestLoginData.Instance().getGuid();
            // Sent on guest and account logins alike whenever a guest guid is stored; AccountAPI
            // then reacts to guest_bind in the reply.
            if(!TextUtils.isEmpty(localGuid))
                jsonParam.put("guest_uid", localGuid);

            // Fills install-referrer fields into the same object before the basic params are
            // applied below.
            Utils.fillInstallReferParams(jsonParam, true);

            String jsonResult = GPHttp.postString(AccountUrlConfig.getUrl_Login(), "", AloneParams.getBasicParams(jsonParam));
            return jsonResult;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    public static String getPayInfo(String start_ts, String end_ts){
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("start_ts",start_ts);
            jsonParam.put("end_ts",end_ts);

            String jsonResult = GPHttp.postString(AccountUrlConfig.getPayinfo(), "", jsonParam);
            return jsonResult;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

}
