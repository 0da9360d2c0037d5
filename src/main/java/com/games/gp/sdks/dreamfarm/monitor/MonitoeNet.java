/*
 * Posts the caller's check data under check_data to the monitor URL and returns the response text
 * synchronously. If anything throws, it is printed and an empty string is returned.
 */
package com.games.gp.sdks.dreamfarm.monitor;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MonitoeNet {

    public static String  check(String userData){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            jsondata.put("check_data", userData);
            ret = GPHttp.postString(AccountUrlConfig.getUrl_MonitorCheck(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
