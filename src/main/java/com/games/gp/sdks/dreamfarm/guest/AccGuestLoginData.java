/*
 * Holds the guest-login state as a lazily created singleton. Login status, guest id and the
 * per-key bind-success flags are kept in shared preferences through GPSharePreSaver. Nickname,
 * registration time and server id live only in memory and start empty again with each new
 * instance. Every preference access uses the current activity from GlobalHelper, so that activity
 * must be available before these methods run.
 */
package com.games.gp.sdks.dreamfarm.guest;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccGuestLoginData {

    private static AccGuestLoginData instance = null;
    private String mServerID = "";

    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;
    private LoginStatus mLoginStatus = LoginStatus.NONE; // 0 guest 1 account
    private                  boolean isBdSuc   = false;

    private AccGuestLoginData(){}

    public static AccGuestLoginData Instance() {
        if (instance == null) {
            instance = new AccGuestLoginData();
        }
        return instance;
    }

    public boolean getGuestLogin(){
        // Preferences are read only while the status is still NONE. Once it is GUEST or ACCOUNT,
        // the cached value is used. A stored value that matches no constant stays NONE and is read
        // again on the next call.
        if(mLoginStatus == LoginStatus.NONE){
            mLoginStatus = LoginStatus.parse(GPSharePreSaver.get(
                    GlobalHelper.getmCurrentActivity(), "login_status", LoginStatus.NONE.value));
        }
        return mLoginStatus == LoginStatus.GUEST;
    }

    public String getGuid(){
        // Reads preferences again on every call, so a value written by another path is picked up.
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "guest_guid", "");
        return mGuid;
    }

    public String getMnickname() {
        return mnickname;
    }

    public long getMregtime() {
        return mregtime;
    }


    public String getServerID(){
        return mServerID;
    }

    public boolean isBdSuc(String key) {
        // Each flag is stored as 1 or 0 under the key plus "_bdsuc". A flag that was never set
        // reads as 0, which gives false.
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), key + "_bdsuc", 0) == 1;
    }

    public void setGuestLogin(boolean guest){
        mLoginStatus = guest ?  LoginStatus.GUEST :  LoginStatus.ACCOUNT;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "login_status", mLoginStatus.value);
    }

    public void setGuid(String guid){
        mGuid = guid;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_guid", mGuid);
    }

    public void setMnickname(String mnickname) {
        this.mnickname = mnickname;
    }

    public void setMregtime(long mregtime) {
        this.mregtime = mregtime;
    }

    public void setServerID(String serverID){
        mServerID= serverID;
    }

    public void setisBdSuc(String key,boolean isBdSuc){
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), key + "_bdsuc", isBdSuc ? 1 : 0);
    }

    private enum LoginStatus {
        NONE(-1), GUEST(0), ACCOUNT(1);

        int value;

        LoginStatus(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order; any unmatched int, such as 5, gives NONE.
         */
        public static LoginStatus parse(int value) {
            for (LoginStatus ls : LoginStatus.values()) {
                if (value == ls.value) {
                    return ls;
                }
            }
            return NONE;
        }
    }
}
