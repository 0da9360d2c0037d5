/*
 * Lazily created singleton that keeps the logged-in account's fields in memory. Only the guid is
 * persisted, in shared preferences under "account_guid": setGuid writes it and getGuid rereads it
 * on every call, so the stored value is the one callers see. Every other field lives only as long
 * as the process and is filled in by AccountAPI after a login reply.
 */
package com.games.gp.sdks.dreamfarm.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    private static AccUserLoginData instance = null;

    public static AccUserLoginData Instance() {
        if (instance == null)
            instance = new AccUserLoginData();
        return instance;
    }
    /**
     * Strings start empty and regtime at zero; mLoginPlatType is left at 0 and mPlatType at null
     * because they are not set here.
     */
    private AccUserLoginData() {
        mPlatPass = "";
        mPlatUserName = "";
        mPlatUserId = "";
        mServerID = "";
        mGuid = "";

        mnickname = "";
        mregtime= 0;
    }

    //平台类型
    private int mLoginPlatType;
    //平台账号
    private String mPlatUserName;
    //平台账号id
    private String mPlatUserId;
    //平台账号登录密码
    private String  mPlatPass;

    //服务器分配的游戏ID
    private String  mServerID;

    //游戏用户id，同时保存在本地
    private String mGuid;

    private String mnickname;
    private long mregtime;
    private String mPlatType;//平台type string

    public String getGuid(){
        // Rereads preferences on each call and overwrites the field, so the in-memory mGuid is
        // never the source of the returned value.
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid","");
        return mGuid;
    }
    public int getLoginPlatType() {
        return mLoginPlatType;
    }

    public String getMnickname() {
        return mnickname;
    }

    public long getMregtime() {
        return mregtime;
    }

    public String getPlatPass() {
        return mPlatPass;
    }

    public String getPlatUserId() {
        return mPlatUserId;
    }

    public String getPlatUserName() {
        return mPlatUserName;
    }

    public String getServerID() {
        return mServerID;
    }

    public String getmPlatType() {
        return mPlatType;
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
        // Persisting here lets getGuid return this guid after a restart; both read and write use
        // the activity GlobalHelper currently reports as context.
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid", mGuid);
    }

    public void setLoginPlatType(int mLoginPlatType) {
        this.mLoginPlatType = mLoginPlatType;
    }


    public void setMnickname(String mnickname) {
        this.mnickname = mnickname;
    }

    public void setMregtime(long mregtime) {
        this.mregtime = mregtime;
    }

    public void setPlatPass(String mPlatPass) {
        this.mPlatPass = mPlatPass;
    }

    public void setPlatUserId(String mPlatUserId) {
        this.mPlatUserId = mPlatUserId;
    }

    public void setPlatUserName(String mPlatUserName) {
        this.mPlatUserName = mPlatUserName;
    }

    public void setServerID(String mServerID) {
        this.mServerID = mServerID;
    }

    public void setmPlatType(String mPlatType) {
        this.mPlatType = mPlatType;
    }
}
