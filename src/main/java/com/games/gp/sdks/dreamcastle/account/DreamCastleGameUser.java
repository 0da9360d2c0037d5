/*
 * Answers the IGameUser queries for the current player by reading either the guest login store or
 * the account login store, chosen on each call by AccGuestLoginData.getGuestLogin().
 */
package com.games.gp.sdks.dreamcastle.account;

import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class DreamCastleGameUser implements IGameUser {
    @Override
    public String getUserId() {
        // Guest mode is checked on every call, so a later setGuestLogin switches the source. A
        // NONE or ACCOUNT status both fall to the account store.
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getGuid() : AccUserLoginData.Instance().getGuid();

    }

    @Override
    public String getNickName() {
        return AccGuestLoginData.Instance().getGuestLogin()?AccGuestLoginData.Instance().getMnickname():AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public String updateUserInfo(String phone, String nickname) {
        return AccountNet.updateNickName(nickname);
    }

    @Override
    public long getRegTime() {
        return AccGuestLoginData.Instance().getGuestLogin()?AccGuestLoginData.Instance().getMregtime():AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }


}
