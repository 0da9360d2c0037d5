/*
 * Adds the player's guid and server_id to an outgoing JSON object, taking them from the guest
 * login store while its guest flag is set and from the account login store otherwise.
 */
package com.games.gp.sdks.dreamcastle;

import com.games.gp.sdks.dreamcastle.account.AccUserLoginData;
import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IParam;

import org.json.JSONObject;

public class DreamCastleParam implements IParam {
	public DreamCastleParam() {
		
	}
	
	/**
	 * 需要增加的参数
	 * @param json
	 */
	@Override
	public void fillParam(JSONObject json) {
		try {
			// Both keys come from the same store, the one the flag selects; if the first put
			// throws, the second is skipped and the exception is only printed.
			json.put("guid", AccGuestLoginData.Instance().getGuestLogin()?AccGuestLoginData.Instance().getGuid():AccUserLoginData.Instance().getGuid()); 
			json.put("server_id", AccGuestLoginData.Instance().getGuestLogin()?AccGuestLoginData.Instance().getServerID():AccUserLoginData.Instance().getServerID()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
