/*
 * Holds the platform-account login state as a lazily created process-wide singleton. The guid is
 * persisted under the shared-preference key "account_guid". Every other field lives only in memory
 * and is back to its initial value after a process restart.
 */
package com.games.gp.sdks.dreamcastle.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    private String mPlatPass = "";
	private String mPlatUserName = "";
	
	private String mPlatUserId = "";
	private String mServerID = "";
	private String mGuid = "";
	/**
	 * Unlike the other string fields, this one starts as null until it is set.
	 */
	private String mPlatType;
	
	private String mnickname = "";
	private long mregtime = 0;
	
	//平台账号登录方式
	private int mLoginPlatType;
	private static AccUserLoginData instance = null;
    private AccUserLoginData()
    {
    }
    static public AccUserLoginData Instance()
    {
        // The object is created on the first call, and every later call returns that same object.
        if (null == instance)
        {
            instance = new AccUserLoginData();
        }
        return instance;
    }

	public String getPlatUserName() { return mPlatUserName; }
	public void setPlatUserName(String value) {
		mPlatUserName = value;
	}
		
	public String getPlatUserId() {return mPlatUserId;}
	public void setPlatUserId(String id) {
		mPlatUserId = id;
	}
	
	public String getServerID() {return mServerID;}
	public void setServerID(String value) {
		mServerID = value;
	}
	
	public String getGuid() {
		// Each read reloads the value from shared preferences, so a value written there under
		// "account_guid" wins over the field, and an absent key yields "".
		mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid", "");
		return mGuid;
	}
	public void setGuid(String value) {
		mGuid = value;
		// Writes through to storage, so the guid survives restarts and is what the next getGuid
		// call returns.
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid", value);
	}

	public String getmPlatType() { return mPlatType; }
	public void setmPlatType(String value) { mPlatType = value; }

	public int getLoginPlatType() {return mLoginPlatType;}
	public void setLoginPlatType(int mLoginPlatType) {
		this.mLoginPlatType = mLoginPlatType;
	}


	public String getPlatPass() { return mPlatPass; }
	public void setPlatPass(String value) {
		mPlatPass = value;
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
