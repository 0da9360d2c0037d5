/*
 * Runs a two-step login for Unity. accountLogin does a guest or account platform login, then
 * serverLogin logs into a chosen server, and each reply is sent to the named Unity object and
 * method. The guest flag in AccGuestLoginData, set in the first step, picks the guest or account
 * path in the second. The account_id preference saved by the account path is the username the
 * account server login sends, so accountLogin must come first. Server replies with status 1 fill
 * AccUserLoginData or AccGuestLoginData, and only the server step notifies the connect listeners.
 * Requests run on the thread pool, so the Unity messages after them come from pool threads.
 */
package com.games.gp.sdks.game.theroad;

import android.text.TextUtils;

import com.games.gp.sdks.dreamcastle.account.AccUserLoginData;
import com.games.gp.sdks.dreamcastle.account.AccountNet;
import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {
    /**
     * A repeated accountLogin within one second is dropped silently, with no message to Unity.
     */
    private static long lastPlatLoginTime=-1;
    /** The same guard for serverLogin, kept apart so that it follows accountLogin at once. */
    private static long lastServerLoginTime=-1;
    /**
     * 游客登录或账号登录
     * @param isGuest
     * @param gameID
     * @param methodID
     */
    public static void accountLogin(final boolean isGuest, final String gameID, final String methodID){
        Logger.i("accountLogin "+ isGuest  +",,"+gameID+","+methodID);
        long curTime=System.currentTimeMillis();
        // The first call always passes because lastPlatLoginTime starts at -1; with last 2000, a
        // call at 2900 gives 900 and is dropped.
        if(curTime-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=curTime;
        // Each branch sets the guest flag first, and that flag decides the path serverLogin takes
        // later.
        if(isGuest){
            doGuestLoginLogic(gameID, methodID);
        }else {
            doAccountLoginLogic(gameID, methodID);
        }

    }

    /**
     * 服务器间登录
     * @param serverid
     * @param extstr
     * @param gameID
     * @param methodID
     */
    public static void serverLogin(final int serverid,final String extstr,final String gameID, final String methodID){
        Logger.i("serverLogin "+ serverid  +",,"+gameID+","+methodID);
        long curTime=System.currentTimeMillis();
        if(curTime-lastServerLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastServerLoginTime=curTime;
        // The flag reflects the last accountLogin or server reply, not whether that login
        // succeeded. The server id is stored as text before the request, e.g. 3 becomes "3".
        if(AccGuestLoginData.Instance().getGuestLogin()){
            AccGuestLoginData.Instance().setServerID(serverid + "");
            doGuestServerLogin(serverid+"", gameID, methodID);
        }else {
            AccUserLoginData.Instance().setServerID(serverid + "");
            doAccountServerLogin(serverid + "", gameID, methodID);
        }

    }

    /**
     * 游客登陆
     * @param gameID
     * @param methodID
     */
    private static void doGuestLoginLogic(final String gameID, final String methodID) {
        Logger.i("游客登录");
        // Set before the request, so serverLogin takes the guest path even if this login fails.
        AccGuestLoginData.Instance().setGuestLogin(true);

        // A guest login sends an empty username, and the raw reply goes to Unity without parsing
        // or any state change.
        doGamePlatLogin("",new Action<String>(){

            @Override
            public void onResult(final String postResult) {
                UnityHelper.UnitySendMessage(gameID, methodID,postResult);
            }
        });
    }


    /**
     * 处理游客绑定成功的逻辑
     * @param retObj
     * @return 返回true代表业务处理成功
     */
    private static boolean dealOnGuestBindResult(JSONObject retObj) {
        int status=retObj.optInt("status", 0);
        if (status!= 1) {	//游客绑定账号失败
            return false;
        } else {	//游客绑定账号成功
            // Order matters: the guest guid and server id are copied to the account, and the bind
            // is recorded under that guid, before both guest values are cleared.
            try {
                //游客账号绑定使用账号登录
                AccGuestLoginData.Instance().setGuestLogin(false);
                AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
                AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(),true);

                //还原serverid,清除游客数据
                AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
                AccGuestLoginData.Instance().setGuid("");
                AccGuestLoginData.Instance().setServerID("");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Returns true even when a step above threw, since the Throwable is caught first.
            return true;
        }
    }


    /**
     * 显示登录界面，返回platID，失败时返回空串
     * @param callback
     */
    private  static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        // LoginAPI.show is started on the UI thread; success passes the platID and any other
        // status passes "", which callers treat as failure.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg loginResultMsg) {
                        if(loginResultMsg.status== LoginStatus.SUCCESS)
                        {
                            callback.onResult(loginResultMsg.platID);
                        }else
                        {
                            callback.onResult("");
                        }

                    }
                });
            }
        });

    }

    /**
     * 账号登陆
     * @param gameID
     * @param methodID
     */
    private static void doAccountLoginLogic(final String gameID, final String methodID) {
        Logger.i("账号登录");
        // Cleared before the login UI opens, so a later serverLogin takes the account path even if
        // this login is cancelled or fails.
        AccGuestLoginData.Instance().setGuestLogin(false);
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String platID) {
                Logger.i("账号登录返回唯一platID：" + platID);
                // An empty platID sends {"status":0,...} to Unity and makes no request.
                if (TextUtils.isEmpty(platID)) {
                    UnityHelper.UnitySendMessage(gameID, methodID,
                            "" + sendJson(0, "账号登录失败"));
                } else {
                    // doAccountServerLogin reads this preference as its username, so it has to be
                    // saved before serverLogin runs.
                    GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_id",platID);
                    //请求服务器登录
                    doGamePlatLogin(platID, new Action<String>() {
                        @Override
                        public void onResult(final String postResult) {
                            UnityHelper.UnitySendMessage(gameID, methodID, postResult);

                        }
                    });
                }
            }
        });
    }


    /**
     * Unlike doGameServerLogin, this does not call onLoginResult, so the connect listeners hear
     * nothing from the platform step.
     */
    private static void doGamePlatLogin(final String username,final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String postResult = AccountNet.doAccountLogin(username);
                if (callback != null) {
                    callback.onResult(postResult);
                }
            }
        });
    }



    private  static void doGuestServerLogin(final String serverId,
                                           final String gameID, final String methodID) {

        // Guest server logins send an empty username.
        doGameServerLogin("",serverId,new Action<String>() {

            @Override
            public void onResult(String postResult) {
                String guid="";
                try {

                    JSONObject retObj = new JSONObject(postResult);
                    int status = retObj.optInt("status", 0);
                    JSONObject dataObj = retObj.optJSONObject("data");
                    // State changes only when the reply has a data object and status 1. Otherwise,
                    // or when the reply is not JSON, the raw reply still goes to Unity below.
                    if (dataObj != null) {
                        if (status == 1) {
                            guid = dataObj.optString("uid", "");
                            // The account guid is replaced only by a non-empty uid, while the
                            // guest guid below takes the uid even when it is empty.
                            if (!TextUtils.isEmpty(guid)) {
                                AccUserLoginData.Instance().setGuid(guid);
                            }
                            AccGuestLoginData.Instance().setGuestLogin(true);
                            AccGuestLoginData.Instance().setGuid(guid);
                            String nickname = dataObj.optString("nickname", "");
                            AccGuestLoginData.Instance().setMnickname(nickname);
                            long regtime = dataObj.optLong("regTime", 0);
                            AccGuestLoginData.Instance().setMregtime(regtime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityHelper.UnitySendMessage(gameID, methodID, postResult);
            }
        });
    }


    private  static void doAccountServerLogin(final String serverId,
                                           final String gameID, final String methodID) {

        // The username is read from the account_id preference when the call is made, and is "" if
        // the account login never saved one.
        doGameServerLogin(GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),"account_id",""),serverId,new Action<String>() {

            @Override
            public void onResult(final String postResult) {
                String guid="";
                try {
                    JSONObject retObj = new JSONObject(postResult);
                    int status = retObj.optInt("status", 0);
                    JSONObject dataObj = retObj.optJSONObject("data");
                    if (dataObj != null) {
                        if (status == 1) {
                            guid = dataObj.optString("uid", "");
                            AccGuestLoginData.Instance().setGuestLogin(false);
                            AccUserLoginData.Instance().setGuid(guid);
                            String nickname = dataObj.optString("nickname", "");
                            AccUserLoginData.Instance().setMnickname(nickname);
                            long regtime = dataObj.optLong("regTime", 0);
                            AccUserLoginData.Instance().setMregtime(regtime);

                            int guest_bind=dataObj.optInt("guest_bind",0);
                            //服务器自动绑定了游客，需要清理本地游客数据
                            if(guest_bind==1){
                                Logger.i("服务器自动绑定游客 客户端清本地");
                                // dealOnGuestBindResult copies the guest guid and server id into
                                // AccUserLoginData, overwriting the values just set from this
                                // reply.
                                dealOnGuestBindResult(retObj);
                                // The guid and server id of this login stay the account's.
                                AccUserLoginData.Instance().setGuid(guid);
                                AccUserLoginData.Instance().setServerID(serverId);
                            }
                        }
                    }
                    //账号专用数据
                    LogOffAPI.handleLogoffInfo(postResult,AccUserLoginData.Instance().getGuid());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every path, including a reply that is not JSON; the logoff check
                // above is skipped only when parsing throws.
                UnityHelper.UnitySendMessage(gameID, methodID, postResult);
            }
        });
    }
    /**
     * onLoginResult runs before the callback, so the listeners are told before the login data is
     * updated and before Unity gets the reply.
     */
    private static void doGameServerLogin(final String username,final String serverid,final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String postResult = AccountNet.doLogin(username,serverid);
                onLoginResult(postResult);
                if (callback != null) {
                    callback.onResult(postResult);
                }
            }
        });
    }


    private static void onLoginResult(String postResult) {
        try {
            JSONObject retObj = new JSONObject(postResult);
            // Registration is read from data.user here:
            // {"status":1,"data":{"user":{"_real_reg_":1}}} reports registration and then login
            // success, while a reply that is not JSON reports failure.
            if (retObj.optInt("status", 0) != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                JSONObject data=retObj.optJSONObject("data");
                // data and user are read without checks. If either is missing on status 1, the
                // exception is caught and login failure is reported.
                JSONObject user=data.optJSONObject("user");
                int is_real_reg = user.optInt("_real_reg_", 0);
                if (is_real_reg == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch (Exception e) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * 更新昵称
     */
    public  static void updateNickName(final String nickname,final String gameID, final String methodID){
        Logger.i("updateNickName ");
        // Posts the new nickname on the pool and sends the raw reply to Unity; the nickname held
        // in the login data is not changed here.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String postResult = AccountNet.updateNickName(nickname);
                UnityHelper.UnitySendMessage(gameID, methodID, postResult);
            }
        });
    }
    /**
     * 心跳
     */
    public  static void gameHeart(final String gameID, final String methodID){
        Logger.i("gameHeart ");
        // Runs one heartbeat request per call on the pool and passes the raw reply to Unity;
        // nothing here repeats it.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String postResult = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(gameID, methodID, postResult);
            }
        });
    }


    /**
     * Builds {"status":s,"msg":m} for failures reported before any request; it returns "" if
     * building throws.
     */
    private static String sendJson(int status, String msg) {
        String retString = "";
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("msg", msg);
            retString = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;

    }
}
