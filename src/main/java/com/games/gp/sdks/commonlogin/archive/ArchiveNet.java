/*
 * Builds JSON request bodies for the archive endpoints and posts them with GPHttp, returning the
 * raw response text. Both methods catch any exception, print its stack trace and return an empty
 * string, so a caller such as ArchiveAPI cannot tell a failed request from an empty reply.
 */
package com.games.gp.sdks.commonlogin.archive;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class ArchiveNet {

    /**
     * 获取所有的存档
     * @param types 存档类型
     * @param ext 额外参数
     */
    public static String getMyArchive(String types, String ext){
        JSONObject jsonParam = new JSONObject();
        try {
            // Values are put as given; org.json's put with a null value removes the key, so a null
            // argument leaves that field out of the body.
            jsonParam.put("types",types);
            jsonParam.put("ext",ext);
            String jsonResult = GPHttp.postString(AccountUrlConfig.getUrl_getAllArchive(), "", jsonParam);
            return jsonResult;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * 上传存档
     @param arcs 存档内容
     @param ext 额外参数
     */
    public static String updateArchive(String ext, String arcs){
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("ext",ext);
            jsonParam.put("arcs",arcs);
            String jsonResult = GPHttp.postString(AccountUrlConfig.getUrl_UploadArchive(), "", jsonParam);

            return jsonResult;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }



}
