/*
 * Joins relative paths onto one host to build the account server's URLs; the paths are public and
 * mutable, so assigning one changes every URL built afterwards.
 */
package com.games.gp.sdks.forgeshop.account;

/**
 * Paths are joined to getHost(), which ends with '/'.
 */
public class AccountUrlConfig {

    public static String URL_ACCOUNT_LOGIN = "v1/user/loginGp";

    //账号转移
    public static String URL_ACCOUNT_TRANS = "v1/user/transAccount";

    private static String getHost() {
        return "https://game-api.example/";
    }

    public static String getUrl_Login() {
        return getHost() + URL_ACCOUNT_LOGIN;
    }

    public static String getUrl_TransAccount() {
        return getHost() + URL_ACCOUNT_TRANS;
    }
}
