/*
 * Turns each team action into an HTTP post. A JSONObject is filled with the action's fields and
 * sent with GPHttp.postString to the URL AccountUrlConfig gives for that action, and the response
 * text is returned. Every method catches any exception, from put or from the post, prints it and
 * returns an empty string, so no exception reaches TeamAPI.
 */
package com.games.gp.sdks.dreamcastle.team;

import com.games.gp.sdks.dreamcastle.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class TeamNet {


    public static String createTeam(String name, String describe, String joinpass, String type, String icon) {
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null argument is left out
            // of the body rather than sent as null.
            params.put("name", name);
            params.put("describe", describe);
            // The key is "joinPass" with a capital P, unlike the parameter name joinpass.
            params.put("joinPass", joinpass);
            params.put("type", type);
            params.put("icon", icon);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamCreate(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String updateTeam(String info) {
        JSONObject params = new JSONObject();
        try {
            // info is placed as a string value, so a JSON text passed here is sent as an escaped
            // string, not as a nested object.
            params.put("info", info);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamUpdate(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getMyTeamInfo() {
        JSONObject params = new JSONObject();
        try {

            // No fields are added, so the body is an empty JSON object.
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamGetmyteaminfo(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTeamInfo(String teamId) {
        JSONObject params = new JSONObject();
        try {
            // getTeamInfo, getTeamMember, joinTeam and applyJoinTeam all send the same one-field
            // body {"teamId": teamId}, and only the URL differs.
            params.put("teamId", teamId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamGetteaminfo(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getTeamMember(String teamId) {
        JSONObject params = new JSONObject();
        try {
            params.put("teamId", teamId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamGetteammember(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String selectTeam(String name) {
        JSONObject params = new JSONObject();
        try {
            // The search name goes under "name", the same key createTeam uses for a new team's
            // name.
            params.put("name", name);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamSelectteam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getRandTeam() {
        JSONObject params = new JSONObject();
        try {
            // Empty body, as in getMyTeamInfo, leaveTeam and seekPower.
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamGetrandteam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String joinTeam(String teamId) {
        JSONObject params = new JSONObject();
        try {
            params.put("teamId", teamId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamJointeam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String applyJoinTeam(String teamId) {
        JSONObject params = new JSONObject();
        try {
            params.put("teamId", teamId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamApplyjointeam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String applyJoinTeamResult(String result, String msgId) {
        JSONObject params = new JSONObject();
        try {
            // result is put as a string, so a value such as "1" or "true" reaches the server as
            // text, not as a number or boolean.
            params.put("result", result);
            params.put("msgId", msgId);
            // The response is held in str because the parameter result already uses that name.
            String str = GPHttp.postString(AccountUrlConfig.getUrl_TeamApplyjointeamresult(), "", params);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String leaveTeam() {
        JSONObject params = new JSONObject();
        try {
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamLeaveteam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String kickTeam(String targetId) {
        JSONObject params = new JSONObject();
        try {
            // targetId is the only field sent.
            params.put("targetId", targetId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamKickteam(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String seekPower() {
        JSONObject params = new JSONObject();
        try {
            // As in leaveTeam, nothing is sent besides the request itself.
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamSeekpower(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String helpPower(String msgId) {
        JSONObject params = new JSONObject();
        try {
            // msgId is the only field, while seekPower above posts none.
            params.put("msgId", msgId);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamHelppower(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String sendPassCard(String info) {
        JSONObject params = new JSONObject();
        try {
            // Same shape as updateTeam: one opaque info string, sent to the pass card URL.
            params.put("info", info);
            String result = GPHttp.postString(AccountUrlConfig.getUrl_TeamSendpasscard(), "", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
