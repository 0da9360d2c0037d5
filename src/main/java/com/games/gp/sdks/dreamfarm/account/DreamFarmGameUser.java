/*
 * Exposes the current player through IGameUser by reading the guest store while its guest flag is
 * set and the account store otherwise, for nickname, registration time and user id alike.
 * isUseAccount always reports true, and updateUserInfo ignores its arguments and returns an empty
 * string.
 */
package com.games.gp.sdks.dreamfarm.account;

import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class DreamFarmGameUser implements IGameUser {
    @Override
    public String getNickName() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getMnickname() : AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public long getRegTime() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getMregtime() : AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public String getUserId() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getGuid() : AccUserLoginData.Instance().getGuid();
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }

    @Override
    public String updateUserInfo(String guid, String serverId) {
        return "";
    }
}
