/*
 * Holds the account login state in one process-wide instance that is created on first use. Every
 * field lives only in memory except the guid. setGuid writes the guid to shared preferences under
 * account_guid, and getGuid reads it back from there on each call. Login code sets these values
 * after a successful server reply, and other classes read them through Instance().
 */
package com.games.gp.sdks.forgeshop.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    private static AccUserLoginData instance=null;
    private int mLoginPlatType;  //账号平台登录类型
    private String mPlatUserId=""; //用户id
    private String mPlatUserName=""; //平台账号
    private String mPlatType; //平台类型
    private String mPlatPass="";  //平台密码
    private String mServerID = "";
    private String mGuid ="";
    private String mnickname ="";
    private long mregtime =0;


    /**
     * Creates the instance on the first call and returns that same one afterwards; the constructor
     * is private, so this is the only way to obtain it.
     */
    public static AccUserLoginData Instance()
    {
        if(instance ==null)
            instance=new AccUserLoginData();
        return instance;
    }

    public void setMregtime(long mregtime) {
        this.mregtime = mregtime;
    }

    public void setMnickname(String mnickname) {
        this.mnickname = mnickname;
    }

    public long getMregtime() {
        return mregtime;
    }

    public String getMnickname() {
        return mnickname;
    }

    /**
     * Reads the saved preference on every call and overwrites mGuid with it, so the preference,
     * not the field, decides the result; it returns "" when nothing is saved under that key.
     */
    public String getGuid() {
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),"account_guid","");
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_guid",guid);
    }




    public String getPlatPass() {
        return mPlatPass;
    }

    public void setPlatPass(String platPass) {
        mPlatPass = platPass;
    }



    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String serverID) {
        mServerID = serverID;
    }

    private AccUserLoginData(){}


    public int getLoginPlatType() {
        return mLoginPlatType;
    }

    public void setLoginPlatType(int loginPlatType) {
        mLoginPlatType = loginPlatType;
    }



    public String getPlatUserId() {
        return mPlatUserId;
    }

    public void setPlatUserId(String platUserId) {
        mPlatUserId = platUserId;
    }

    public String getPlatUserName() {
        return mPlatUserName;
    }

    public void setPlatUserName(String platUserName) {
        mPlatUserName = platUserName;
    }

    public String getmPlatType() {
        return mPlatType;
    }

    public void setmPlatType(String mPlatType) {
        this.mPlatType = mPlatType;
    }


}
