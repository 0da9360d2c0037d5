/*
 * Holds the relative paths of the game server's endpoints and builds full URLs by putting a single
 * fixed host in front of them.
 */
package com.games.gp.sdks.simfarm.account;

public class AccountUrlConfig {
    //URL
    public static String URL_ACCOUNT_LOGIN = "v1/user/loginGp";
    public static String URL_ACCOUNT_HEART = "v1/user/heartBeat";
    public static String URL_ARCHIVE_UPLOAD = "v1/archive/upload";
    public static String URL_ARCHIVE_GETMY = "v1/archive/get";
    public static String URL_ARCHIVE_GETALL = "v1/archive/getAll";
    public static String URL_MAIL_GET = "v1/mail/getAll";
    public static String URL_MAIL_RECEIVE = "v1/mail/receive";
    public static String URL_MONITOR_CHECK = "v1/monitor/check";

    /**
     * Each getter joins this host, which ends in a slash, with a path that has no leading slash.
     * The path fields are public and not final, so assigning one changes every URL built after it.
     */
    private static String getHost() {
        return "https://game-api.example/";

    }

    /**
     * The account-check path is written inline rather than held in one of the fields above.
     */
    public static String getAccountCheckInfoUrl() {
        return getHost() + "v1/user/accountNode";
    }

    public static String getUrl_Login() {
        return getHost() + URL_ACCOUNT_LOGIN;
    }

    public static String getUrl_UploadArchive() {
        return getHost() + URL_ARCHIVE_UPLOAD;
    }
    public static String getUrl_getAllArchive() {
        return getHost() + URL_ARCHIVE_GETALL;
    }
    public static String getUrl_getMyArchive() {
        return getHost() + URL_ARCHIVE_GETMY;
    }
    public static String getUrl_MailGet() {
        return getHost() + URL_MAIL_GET;
    }
    public static String getUrl_MailReceive() {
        return getHost() + URL_MAIL_RECEIVE;
    }
    public static String getUrl_Heart() {
        return getHost() + URL_ACCOUNT_HEART;
    }

    public static String getUrl_MonitorCheck() {
        return getHost() + URL_MONITOR_CHECK;
    }
}
