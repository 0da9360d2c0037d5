/*
 * Sends the three archive requests synchronously. Each one posts a JSON body to its own URL from
 * AccountUrlConfig and returns the response text unparsed. If building or sending throws, the
 * exception is printed and an empty string is returned, so a caller cannot tell a failure from an
 * empty reply.
 */
package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {

    public static String  getAllArchives(){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            ret = GPHttp.postString(AccountUrlConfig.getUrl_getAllArchive(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String  getMyArchive(String archiveType){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            jsondata.put("archive_type", archiveType);
            ret = GPHttp.postString(AccountUrlConfig.getUrl_getMyArchive(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String  updateArchive(String data){
        JSONObject jsondata = new JSONObject();
        String ret = "";
        try{
            // The archive payload is wrapped whole as one string field; it is not merged into the
            // JSON object.
            jsondata.put("data", data);
            ret = GPHttp.postString(AccountUrlConfig.getUrl_UploadArchive(), "", jsondata);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
