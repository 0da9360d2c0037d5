/*
 * Carries one platform-login outcome; the FAIL and empty defaults are always overwritten by the
 * only constructor.
 */
package com.games.gp.sdks.login.models;

/**
 * 平台登录结果: status, and on SUCCESS the platform account id.
 */
public class LoginResultMsg {
    public LoginStatus status = LoginStatus.FAIL;
    public String platID = "";

    public LoginResultMsg(LoginStatus status, String platID) {
        this.status = status;
        this.platID = platID;
    }
}
