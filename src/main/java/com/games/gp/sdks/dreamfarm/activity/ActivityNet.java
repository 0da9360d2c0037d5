/*
 * Builds a JSON body for each activity request and posts it synchronously through GPHttp,
 * returning the response text unparsed. If building or sending throws, the exception is printed
 * and an empty string is returned.
 */
package com.games.gp.sdks.dreamfarm.activity;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ActivityNet {

    public static String check(String key){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            jsondata.put("ext", key);
            ret = GPHttp.postString(AccountUrlConfig.GetCheck(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String getActivity(){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            // The request body is an empty JSON object.
            ret = GPHttp.postString(AccountUrlConfig.GetActivity(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

}
