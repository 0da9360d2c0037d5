/*
 * Adds the current player's identity to an outgoing request's JSON arguments. guid and server_id
 * come from the guest store while its guest flag is set, and from the account store otherwise.
 * username is added only when the account store holds a non-empty platform user name. An exception
 * is printed and leaves args partly filled.
 */
package com.games.gp.sdks.dreamfarm;

import android.text.TextUtils;

import com.games.gp.sdks.dreamfarm.account.AccUserLoginData;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IParam;

import org.json.JSONObject;

public class DreamFarmParam implements IParam {
    @Override
    public void fillParam(JSONObject args) {
        try {

            String guid = AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getGuid() : AccUserLoginData.Instance().getGuid();
            args.put("guid", guid);

            String serverId = AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getServerID() : AccUserLoginData.Instance().getServerID();
            args.put("server_id", serverId);

            String userName  = AccUserLoginData.Instance().getPlatUserName();
            if(!TextUtils.isEmpty(userName))
                args.put("username",AccUserLoginData.Instance().getPlatUserName());

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
