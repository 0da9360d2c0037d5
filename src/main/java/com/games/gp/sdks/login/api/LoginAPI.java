/*
 * show hands sign-in to ServicesHelper and turns the player id it reports into a LoginResultMsg
 * delivered asynchronously to the callback. QuitLogin only deletes the stored account id.
 */
package com.games.gp.sdks.login.api;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * 平台登录: the platform login is Play Games sign-in.
 */
public class LoginAPI {

    /**
     * Signs in to Play Games; SUCCESS with the player id, FAIL when there is none.
     */
    public static void show(final Action<LoginResultMsg> callback) {
        Logger.i("LoginAPI show");
        ServicesHelper.loginGames(new Action<String>() {
            @Override
            public void onResult(String playerId) {
                // A null or empty id both count as failure, so callers here only ever see SUCCESS
                // or FAIL, never CANCEL.
                if (TextUtils.isEmpty(playerId)) {
                    callback.onResult(new LoginResultMsg(LoginStatus.FAIL, ""));
                } else {
                    callback.onResult(new LoginResultMsg(LoginStatus.SUCCESS, playerId));
                }
            }
        });
    }

    /**
     * 退出平台登录: forgets the stored platform account id.
     */
    public static void QuitLogin() {
        Logger.i("LoginAPI QuitLogin");
        // With no activity, GPSharePreSaver finds no preferences and the delete is skipped
        // silently.
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "account_id");
    }
}
