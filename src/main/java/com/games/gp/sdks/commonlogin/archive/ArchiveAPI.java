package com.games.gp.sdks.commonlogin.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

/**
 * 玩家存档服务
 */
public class ArchiveAPI {

    /**
     * 拉取 角色的所有存档
     * @param types 存档类型
     * @param ext 额外参数
     * @param callbackObjectName 回调 Unity
     * @param callbackmethodName unity回调函数
     */
    public static void getAllArchies(final String types, final String ext, final String callbackObjectName, final String callbackmethodName){
        Logger.i("getArchies  ," +types);
        // The request runs on a pool thread so the caller is not blocked; the Unity message is
        // also sent from that thread.
        ThreadPool.getThreadPool().execute( new Runnable() {
            @Override
            public void run() {
                String resultJson = ArchiveNet.getMyArchive( types,ext);
                // ArchiveNet returns "" when the request throws, so Unity receives an empty string
                // instead of JSON in that case.
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, resultJson);
            }
        });

    }

    /**
     * 上传存档
     * @param ext 额外参数
     * @param arcs 存档内容
     * @param callbackObjectName 回调 Unity
     * @param callbackmethodName unity回调函数
     */
    public static void    uploadArchive( final String ext, final String arcs, final String callbackObjectName, final String callbackmethodName){
        Logger.i("uploadArchive " +ext);
        // Same threading as getAllArchies.
        ThreadPool.getThreadPool().execute( new Runnable() {
            @Override
            public void run() {
                String result =  ArchiveNet.updateArchive(ext,arcs);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, result);
            }
        });

    }

}
