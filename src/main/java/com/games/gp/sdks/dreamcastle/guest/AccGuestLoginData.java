/*
 * Process-wide store for the guest login state, created lazily by Instance(). The login mode and
 * the guest GUID live in shared preferences through GPSharePreSaver under fixed keys. Server id,
 * nickname and registration time sit only in fields and are lost when the process ends.
 */
package com.games.gp.sdks.dreamcastle.guest;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccGuestLoginData {
    private static AccGuestLoginData instance = null;

    private AccGuestLoginData() {
    }

    public static AccGuestLoginData Instance() {
        if (instance == null) {
            instance = new AccGuestLoginData();
        }
        return instance;
    }

    private enum LoginStatus {
        NONE(-1),
        GUEST(0),
        ACCOUNT(1);
        int value = 0;

        LoginStatus(int value) {
            this.value = value;
        }

        /**
         * Searches the three constants in turn, so any other integer, such as 7, yields NONE.
         */
        public static LoginStatus parse(int value) {
            for (LoginStatus code : LoginStatus.values()) {
                if (value == code.value) {
                    return code;
                }
            }
            return NONE;
        }
    }

    public boolean getGuestLogin() {
        // Preferences are read only while the cached mode is NONE, so once GUEST or ACCOUNT is
        // found or set, later calls use the field. A missing key returns -1, which stays NONE and
        // is read again on the next call.
        if (mLoginStatus == LoginStatus.NONE) {
            int status = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "login_status", LoginStatus.NONE.value);
            mLoginStatus = LoginStatus.parse(status);
        }
        return mLoginStatus == LoginStatus.GUEST;
    }

    public void setGuestLogin(boolean guest) {
        mLoginStatus = guest ? LoginStatus.GUEST : LoginStatus.ACCOUNT;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "login_status", mLoginStatus.value);
    }

    public boolean isBdSuc(String username) {
        // The key is the username plus "_bdsuc", so "u1" reads "u1_bdsuc". Only a stored 1 counts
        // as true, and a missing key reads as 0.
        int suc = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), username + "_bdsuc", 0);
        return suc == 1;
    }

    public void setisBdSuc(String username, boolean isSuc) {
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), username + "_bdsuc", isSuc ? 1 : 0);
    }

    private String mServerID = "";
    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;
    private LoginStatus mLoginStatus = LoginStatus.NONE;
    private boolean isBdSuc = false;

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String serverID) {
        mServerID = serverID;
    }


    public String getGuid() {
        // Reads the preference on every call and overwrites the field, so a read returns whatever
        // setGuid last saved, or "" if nothing was saved.
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "guest_guid", "");
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_guid", guid);
    }

    public String getMnickname() {
        return mnickname;
    }

    public void setMnickname(String mnickname) {
        this.mnickname = mnickname;
    }

    public long getMregtime() {
        return mregtime;
    }

    public void setMregtime(long mregtime) {
        this.mregtime = mregtime;
    }

}
