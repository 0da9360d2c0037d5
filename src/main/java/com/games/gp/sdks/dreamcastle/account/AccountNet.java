/*
 * Sends the account requests to the game server. Each method puts its arguments into a JSON
 * object, posts it to a URL built by AccountUrlConfig, and returns the response text, or "" when
 * an exception is thrown. Only doLogin passes its parameters through AloneParams.getBasicParams
 * before posting.
 */
package com.games.gp.sdks.dreamcastle.account;

import android.text.TextUtils;

import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class AccountNet {

    /**
     * Posted before an account login to find which server node holds the user; AccountAPI reads
     * status and data.node from the response.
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

    public static String doLogin(String username, String serverid) {
        JSONObject params = new JSONObject();
        try {
            // An empty username marks a guest login, so the key is left out.
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            params.put("server_id", serverid);

            //游客登录
            String guest_uid = AccGuestLoginData.Instance().getGuid();
            if(!TextUtils.isEmpty(guest_uid)){
                params.put("guest_uid", guest_uid);
            }

            return GPHttp.postString(AccountUrlConfig.getUrl_Login(), "", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Posts an empty body and returns the response unchanged.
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

    public static String getParam() {
        JSONObject params = new JSONObject();
        try {
            return GPHttp.postString(AccountUrlConfig.getUrl_GetParam(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The caller's text goes under "info" without being parsed.
     */
    public static String updateUserInfo(String userinfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("info", userinfo);
            return GPHttp.postString(AccountUrlConfig.getUrl_UpdaUserInfo(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getUserInfo() {
        JSONObject params = new JSONObject();
        try {
            return GPHttp.postString(AccountUrlConfig.getUrl_GetUserInfo(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Posts only the username to the guest-bind path.
     */
    public static String doGuestBindLogin(String username) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            return GPHttp.postString(AccountUrlConfig.getUrl_GuestBind(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Posts only the new nickname to the change-nickname path.
     */
    public static String updateNickName(String nickname) {
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickname);
            return GPHttp.postString(AccountUrlConfig.getUrl_ChangeNickName(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
