/*
 * Builds a small JSON body for each archive request, posts it with GPHttp.postString to a URL from
 * AccountUrlConfig, and returns the response text. Any exception, whether from JSONObject.put or
 * from the post, is printed and turned into an empty string, so nothing is thrown to the caller.
 */
package com.games.gp.sdks.dreamcastle.archive;

import com.games.gp.sdks.dreamcastle.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {
    public static String updateArchive(String data) {
        JSONObject params = new JSONObject();
        try {
            // The archive payload goes up as one opaque string under "data" and is not parsed
            // here. With org.json, a null value removes the key instead of storing it.
            params.put("data", data);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_UploadArchive(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMyArchive(String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("archive_type", type);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_getMyArchive(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTargetArchive(String targetId,String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("target_id", targetId);
            params.put("archive_type", type);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_getTargetArchive(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
