/*
 * Builds the JSON bodies for the account server's endpoints and posts them through GPHttp,
 * returning the response body as a string. Each method returns an empty string when anything
 * throws, which onLoginResult then treats as a failed login.
 */
package com.games.gp.sdks.simfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountNet {

    /**
     * 账号信息检查
     * @param username
     */
    public static String doAccountLogin(String username) {
        JSONObject params = new JSONObject();

        try {
            params.put("username", username);
            return GPHttp.postString(AccountUrlConfig.getAccountCheckInfoUrl(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 服务心跳
     */
    public static String doHeart() {
        JSONObject params = new JSONObject();
        try {
            return GPHttp.postString(AccountUrlConfig.getUrl_Heart(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 玩家登录
     * @param username
     */
    public static String doLogin(String username) {
        JSONObject params = new JSONObject();
        try {
            // username is sent only when it is non-empty, so a guest login sends none. A stored
            // guest uid is added whenever one is present, on account logins as well.
            if (!TextUtils.isEmpty(username)){
               params.put("username",username);
            }
            String guest_uid = AccGuestLoginData.Instance().getGuid();
            if (!TextUtils.isEmpty(guest_uid)){
                params.put("guest_uid", guest_uid);
            }
            // Utils.fillInstallReferParams and AloneParams.getBasicParams add further fields
            // before the body is posted.
            Utils.fillInstallReferParams(params,true);

            return GPHttp.postString(AccountUrlConfig.getUrl_Login(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
