/*
 * Posts {"type": type} to the rank URL from AccountUrlConfig and returns the response text. A
 * thrown exception is printed and becomes an empty string.
 */
package com.games.gp.sdks.dreamcastle.rank;

import com.games.gp.sdks.dreamcastle.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class RankNet {
    public static String getRank(String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_RankgetRank(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
