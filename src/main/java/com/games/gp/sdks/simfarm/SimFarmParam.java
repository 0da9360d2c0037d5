/*
 * Adds the current player's identity fields to an outgoing JSON parameter object, reading the
 * guest or account store according to the guest-login flag.
 */
package com.games.gp.sdks.simfarm;

import android.text.TextUtils;

import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.dreamfarm.account.AccUserLoginData;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;

import org.json.JSONObject;

public class SimFarmParam implements IParam {

    @Override
    public void fillParam(JSONObject params) {
        try {
            // guid comes from the guest data while guest login is set and from the account data
            // otherwise; server_id is sent as the fixed string "1".
            String guid=AccGuestLoginData.Instance().getGuestLogin()?AccGuestLoginData.Instance().getGuid():AccUserLoginData.Instance().getGuid();
            params.put("guid",guid);
            params.put("server_id","1");
            //非游客
            if (!AccGuestLoginData.Instance().getGuestLogin() && !TextUtils.isEmpty(AccUserLoginData.Instance().getPlatUserName())){
                params.put("username",AccUserLoginData.Instance().getPlatUserName());
                params.put("aid",AccUserLoginData.Instance().getPlatUserName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
