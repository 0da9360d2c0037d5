/*
 * Exposes the current player's identity to the SDK, reading the guest store while guest login is
 * set and the account store otherwise. isUseAccount is always true, and updateUserInfo returns an
 * empty string without using its arguments.
 */
package com.games.gp.sdks.simfarm.account;

import com.games.gp.sdks.dreamfarm.account.AccUserLoginData;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class SimFarmGameUser implements IGameUser {
    @Override
    public boolean isUseAccount() {
        return true;
    }

    @Override
    public String getNickName() {
        // Each getter reads the flag at call time, so its results switch as soon as a login or
        // quitGameLogin changes the flag.
        if (AccGuestLoginData.Instance().getGuestLogin()){
            return AccGuestLoginData.Instance().getMnickname();
        }
        return AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public long getRegTime() {
        if (AccGuestLoginData.Instance().getGuestLogin()){
            return AccGuestLoginData.Instance().getMregtime();
        }
        return AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public String getUserId() {
        if (AccGuestLoginData.Instance().getGuestLogin()){
            return AccGuestLoginData.Instance().getGuid();
        }
        return AccUserLoginData.Instance().getGuid();
    }

    @Override
    public String updateUserInfo(String userName, String headUrl) {
        return "";
    }
}
