/*
 * Builds the game server's endpoint URLs: each getter joins a host, computed from the current
 * server node, with a relative path. The host is computed on every call, so a node switch through
 * HostHelper affects every URL built after it. The path fields are public, static and not final,
 * so assigning a new value to one changes what its getter returns from then on.
 */
package com.games.gp.sdks.dreamcastle.account;

import com.games.gp.sdks.net.HostHelper;

public class AccountUrlConfig {

    /**
     * Account paths. The login and heart paths back AccountNet.doLogin and doHeart, and the bind
     * and nickname paths back doGuestBindLogin and updateNickName.
     */
    public static String URL_ACCOUNT_LOGIN = "api/user/login";
    public static String URL_ACCOUNT_HEART = "api/user/heart";
    public static String URL_ACCOUNT_GETPARAM = "api/user/getParam";
    public static String URL_ACCOUNT_UPDAUSERINFO = "api/user/updateUserInfo";
    public static String URL_ACCOUNT_GETUSERINFO = "api/user/getUserInfo";
    public static String URL_GUEST_BIND = "api/user/bindAccount";
    public static String URL_ACCOUNT_CHANGENICKNAME = "api/user/changeNickname";

    /**
     * Archive paths, each joined to the host by its matching getter below.
     */
    public static String URL_ARCHIVE_UPLOAD = "api/archive/set";
    public static String URL_ARCHIVE_GETMY = "api/archive/getMyArchive";
    public static String URL_ARCHIVE_GETTARGET = "api/archive/getTargetArchive";

    /**
     * Team paths, each joined to the host by its matching getter below.
     */
    public static String URL_TEAM_CREATE = "api/team/createTeam";
    public static String URL_TEAM_UPDATE = "api/team/updateTeam";
    public static String URL_TEAM_GETMYTEAMINFO = "api/team/getMyTeamInfo";
    public static String URL_TEAM_GETTEAMINFO = "api/team/getTeamInfo";
    public static String URL_TEAM_GETTEAMMEMBER = "api/team/getTeamMember";
    public static String URL_TEAM_SELECTTEAM = "api/team/selectTeam";
    public static String URL_TEAM_GETRANDTEAM = "api/team/getRandTeam";
    public static String URL_TEAM_JOINTEAM = "api/team/joinTeam";
    public static String URL_TEAM_APPLYJOINTEAM= "api/team/applyJoinTeam";
    public static String URL_TEAM_APPLYJOINTEAMRESULT = "api/team/applyJoinTeamResult";
    public static String URL_TEAM_LEAVETEAM = "api/team/leaveTeam";
    public static String URL_TEAM_KICKTEAM = "api/team/kickTeam";
    public static String URL_TEAM_SEEKPOWER = "api/team/seekPower";
    public static String URL_TEAM_HELPPOWER = "api/team/helpPower";
    public static String URL_TEAM_SENDPASSCARD = "api/team/sendPassCardReward";

    /**
     * Rank, mail and message paths, each joined to the host by its matching getter below.
     */
    public static String URL_RANK_GETRANK = "api/rank/getRank";
    public static String URL_MAIL_GET = "api/mail/getMails";
    public static String URL_MAIL_DEL = "api/mail/rmMail";
    public static String URL_MESSAGE_GET = "api/msg/getMsg";
    public static String URL_MESSAGE_SEND = "api/msg/sendMsg";


    // 服务节点作为主机名前缀
    private static String getHost(){
        return "https://"+ HostHelper.getServerNode() + "gameapi.example/";
    }
    /**
     * The account-check path is written inline instead of in a field, so unlike the other paths it
     * cannot be reassigned at runtime.
     */
    public static String getAccountCheckInfoUrl() {
        return getHost() + "api/user/accountLogin";
    }

    public static String getUrl_Login() {return getHost() + URL_ACCOUNT_LOGIN;};
    public static String getUrl_Heart() {return getHost() + URL_ACCOUNT_HEART;};
    public static String getUrl_GetParam() {return getHost() + URL_ACCOUNT_GETPARAM;};
    public static String getUrl_UpdaUserInfo() {return getHost() + URL_ACCOUNT_UPDAUSERINFO;};
    public static String getUrl_GetUserInfo() {return getHost() + URL_ACCOUNT_GETUSERINFO;};
    public static String getUrl_GuestBind() {return getHost() + URL_GUEST_BIND;};
    public static String getUrl_ChangeNickName() {return getHost() + URL_ACCOUNT_CHANGENICKNAME;};

    public static String getUrl_UploadArchive() {return getHost() + URL_ARCHIVE_UPLOAD;};
    public static String getUrl_getMyArchive() {return getHost() + URL_ARCHIVE_GETMY;};
    public static String getUrl_getTargetArchive() {return getHost() + URL_ARCHIVE_GETTARGET;};

    public static String getUrl_TeamCreate() {return getHost() + URL_TEAM_CREATE;};
    public static String getUrl_TeamUpdate() {return getHost() + URL_TEAM_UPDATE;};
    public static String getUrl_TeamGetmyteaminfo() {return getHost() + URL_TEAM_GETMYTEAMINFO;};
    public static String getUrl_TeamGetteaminfo() {return getHost() + URL_TEAM_GETTEAMINFO;};
    public static String getUrl_TeamGetteammember() {return getHost() + URL_TEAM_GETTEAMMEMBER;};
    public static String getUrl_TeamSelectteam() {return getHost() + URL_TEAM_SELECTTEAM;};
    public static String getUrl_TeamGetrandteam() {return getHost() + URL_TEAM_GETRANDTEAM;};
    public static String getUrl_TeamJointeam() {return getHost() + URL_TEAM_JOINTEAM;};
    public static String getUrl_TeamApplyjointeam() {return getHost() + URL_TEAM_APPLYJOINTEAM;};
    public static String getUrl_TeamApplyjointeamresult() {return getHost() + URL_TEAM_APPLYJOINTEAMRESULT;};
    public static String getUrl_TeamLeaveteam() {return getHost() + URL_TEAM_LEAVETEAM;};
    public static String getUrl_TeamKickteam() {return getHost() + URL_TEAM_KICKTEAM;};
    public static String getUrl_TeamSeekpower() {return getHost() + URL_TEAM_SEEKPOWER;};
    public static String getUrl_TeamHelppower() {return getHost() + URL_TEAM_HELPPOWER;};
    public static String getUrl_TeamSendpasscard() {return getHost() + URL_TEAM_SENDPASSCARD;};

    public static String getUrl_RankgetRank() {return getHost() + URL_RANK_GETRANK;};

    public static String getUrl_MailGet() {return getHost() + URL_MAIL_GET;};
    public static String getUrl_MailDel() {return getHost() + URL_MAIL_DEL;};

    public static String getUrl_MessageGet() {return getHost() + URL_MESSAGE_GET;};
    public static String getUrl_MessageSend() {return getHost() + URL_MESSAGE_SEND;};



}
