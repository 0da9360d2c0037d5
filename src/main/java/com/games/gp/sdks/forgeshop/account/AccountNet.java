/*
 * Builds the JSON bodies for the login and account-transfer requests, wraps them with
 * AloneParams.getBasicParams and posts them with GPHttp. Each method returns the response text, or
 * "" if anything throws. AccountAPI calls both methods from its thread pool.
 */
package com.games.gp.sdks.forgeshop.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {
    public static String doLogin(final String ext,final String guid) {
        JSONObject params = new JSONObject();
        try {
            // An empty guid leaves username out of the body rather than sending "".
            if (!TextUtils.isEmpty(guid)) {
                params.put("username", guid);

            }
            params.put("ext", ext);
            Utils.fillInstallReferParams(params, true);
            return GPHttp.postString( AccountUrlConfig.getUrl_Login(), "",AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    public static String bindTransAccount(final String ext, final String uid_source, final String uid_target) {

        JSONObject params = new JSONObject();

        try {
            params.put("uid_source", uid_source);
            params.put("ext", ext);
            params.put("uid_target", uid_target);

            String url = AccountUrlConfig.getUrl_TransAccount();

            return GPHttp.postString(url, "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
