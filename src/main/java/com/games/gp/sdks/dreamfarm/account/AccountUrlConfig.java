/*
 * Holds relative endpoint paths and builds absolute URLs by prefixing each with the fixed host
 * from getHost. The public static path fields are not final, so assigning one changes the URL its
 * getter returns from then on; the private paths can only be changed inside this class, and the
 * account-node path is written inline.
 */
package com.games.gp.sdks.dreamfarm.account;

public class AccountUrlConfig {

    public static String URL_ACCOUNT_LOGIN = "v1/user/loginGp";

    public static String URL_ACCOUNT_HEART = "v1/user/heartBeat";

    public static String URL_GUEST_BIND = "api/user/bindAccount";
    public static String URL_ARCHIVE_UPLOAD = "v1/archive/upload";


    //获取我的所有存档
    public static String URL_ARCHIVE_GETALL = "v1/archive/getAll";

    //获取我的存档
    public static String URL_ARCHIVE_GETMY = "v1/archive/get";

    //获取活动
    private static String getActivity = "v1/activity/getActivity";

    private static String check = "v1/activity/check";

    //充值
    private static String payinfo = "v1/user/getPayInfo";

    /**
     * The host ends with a slash and every path starts without one, so getUrl_Login() yields the
     * host followed by v1/user/loginGp.
     */
    private static String getHost() {
        return "https://game-api.example/";
    }

    public static String getPayinfo() {
        return getHost() + payinfo;
    }


    /**
     * The path is a literal here rather than a field, so it cannot be reassigned like the public
     * paths.
     */
    public static String getAccountCheckInfoUrl() {
        return getHost() + "v1/user/accountNode";
    }

    public static String getUrl_Login() {
        return getHost() + URL_ACCOUNT_LOGIN;
    }

    public static String getUrl_Heart() {
        return getHost() + URL_ACCOUNT_HEART;
    }

    public static String getUrl_GuestBind() {
        return getHost() + URL_GUEST_BIND;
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

    /**
     * Mail and monitor paths follow the same rule: public, reassignable, and prefixed with the
     * host by their getters.
     */
    public static String URL_MAIL_GET = "v1/mail/getAll";
    public static String URL_MAIL_RECEIVE = "v1/mail/receive";
    public static String URL_MONITOR_CHECK = "v1/monitor/check";

    public static String getUrl_MailGet(){
        return getHost() + URL_MAIL_GET;
    }
    public static String getUrl_MailReceive(){
        return getHost() + URL_MAIL_RECEIVE;
    }
    public static String getUrl_MonitorCheck(){
        return getHost() + URL_MONITOR_CHECK;
    }

    /**
     * Uses the private activity path; GetCheck below uses the private check path the same way.
     */
    public static String GetActivity() {

        return getHost() + getActivity;
    }

    public static String GetCheck() {
        return getHost() + check;
    }
}
