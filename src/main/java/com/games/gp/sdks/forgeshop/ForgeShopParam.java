/*
 * Fills a request JSON object with the saved guid, a fixed server_id of "1" and, only when the
 * platform user name is non-empty, that name under both username and aid.
 */
package com.games.gp.sdks.forgeshop;

import android.text.TextUtils;

import com.games.gp.sdks.forgeshop.account.AccUserLoginData;
import com.games.gp.sdks.inf.IParam;

import org.json.JSONObject;

public class ForgeShopParam implements IParam {
    @Override
    public void fillParam(JSONObject _json) {
        try {
            _json.put("guid", AccUserLoginData.Instance().getGuid());
            _json.put("server_id", "1");
            if (!TextUtils.isEmpty((AccUserLoginData.Instance().getPlatUserName()))) {
                _json.put("username",AccUserLoginData.Instance().getPlatUserName());
                _json.put("aid",AccUserLoginData.Instance().getPlatUserName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
