/*
 * Exposes the account login state through IGameUser: the user id is the saved guid, the nickname
 * and registration time come from AccUserLoginData, and updateUserInfo does nothing and returns
 * "".
 */
package com.games.gp.sdks.forgeshop.account;

import com.games.gp.sdks.inf.IGameUser;

public class ForgeShopGameUser implements IGameUser {
    @Override
    public boolean isUseAccount() {
        return true;
    }

    @Override
    public String getUserId() {
        return AccUserLoginData.Instance().getGuid();
    }

    @Override
    public String getNickName() {
        return AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public long getRegTime() {
        return AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public String updateUserInfo(String nickname, String icon) {
        return "";
    }
}
