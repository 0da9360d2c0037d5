/*
 * Bridges game-client login and account calls to the game server and sends each result back to
 * Unity through UnitySendMessage, using the object and method names the caller supplies.
 * doGameLogin picks the guest or account path. Each path records its server id in the guest or
 * account login store, runs the server login on the thread pool through doGamePlatLogin, and
 * copies the returned uid, nickname and registration time into the stores. The account path first
 * shows the platform login UI on the UI thread and resolves a per-user server node. The other
 * public calls each run one request on the thread pool and forward its response text.
 */
package com.games.gp.sdks.dreamcastle.account;

import android.text.TextUtils;

import com.games.gp.sdks.dreamcastle.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {

    /**
     * 登录账号 1秒内操作 最多只能执行1次
     */
    private static long lastPlatLoginTime = -1L;

    public static void doGameLogin(boolean isGuestLogin,String serverId,final String callbackObjectName,final String callbackmethodName) {
        Logger.i("doGameLogin "+isGuestLogin+","+serverId+","+callbackObjectName+","+ callbackmethodName);
        //避免 客户端短期内连续调用
        long curTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted call are dropped, and Unity gets no callback
        // for them. For example, after an accepted call at 5000, a call at 5800 (gap 800) is
        // ignored and one at 6001 (gap 1001) goes through. The initial value of -1 lets the first
        // call through.
        if (curTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        // Only accepted calls move the window forward, so a burst of rejected calls does not
        // extend it.
        lastPlatLoginTime = curTime;

        if (isGuestLogin) {
            //游客登录
            //游客的话有一个默认的节点
            String guest_node = DataCenter.GetStringFromSp("guest_server_node","");
            // A guest stays on the node of its first guest login: that node is saved the first
            // time and forced on every later guest login.
            if(TextUtils.isEmpty(guest_node)){
                guest_node = HostHelper.getServerNode();
                DataCenter.SetStringToSp("guest_server_node",guest_node);
            }else{
                //有默认的节点 就强制服务节点
                HostHelper.forceSwitchToNode(guest_node);
            }
            doGuestLoginLogic(serverId,callbackObjectName,callbackmethodName);
        } else {
            //账号登录
            doAccountLoginLogic(serverId,callbackObjectName,callbackmethodName);
        }
    }

    /**
     * 游客登录
     */
    private static void doGuestLoginLogic(final String serverId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("游客登录");
        // The server id and guest flag are set before the request starts, so anything that reads
        // the stores while the request runs sees the guest values.
        AccGuestLoginData.Instance().setServerID(serverId);
        AccGuestLoginData.Instance().setGuestLogin(true);
        // An empty username sends doGamePlatLogin down its guest branch, which posts no username
        // and does not call onLoginResult.
        doGamePlatLogin("", serverId, new Action<String>() {
            @Override
            public void onResult(String data) {
                //处理游戏登录 成功获取guid
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.optInt("status", 0);
                    JSONObject _userJson = json.optJSONObject("data");
                    // Only a status of 1 together with a data object updates the stores. Any other
                    // response, including text that does not parse, leaves the stores unchanged.
                    if(null != _userJson && status == 1){
                        String uid = _userJson.optString("uid", "");
                        if (!TextUtils.isEmpty(uid)){
                            // The account guid is replaced only by a non-empty uid, while the
                            // guest guid below takes the uid even when it is empty.
                            AccUserLoginData.Instance().setGuid(uid);
                        }
                        AccGuestLoginData.Instance().setGuestLogin(true);
                        //游客的guid
                        AccGuestLoginData.Instance().setGuid(uid);
                        //昵称
                        String nickname = _userJson.optString("nickname", "");
                        AccGuestLoginData.Instance().setMnickname(nickname);
                        //注册时间
                        long regTime = _userJson.optLong("regTime", 0);
                        AccGuestLoginData.Instance().setMregtime(regTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unity receives the raw response in every case, including a failure status or an
                // empty string.
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, data);
            }
        });
    }

    /**
     * 账号登录
     */
    private static void doAccountLoginLogic(final String serverId,final String callbackObjectName, final String callbackmethodName){
        Logger.i("账号登录");
        // The account store's server id is set before the platform login UI is shown.
        AccUserLoginData.Instance().setServerID(serverId);
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String data) {
                Logger.i("账号登录返回唯一platID："+data);

                //登录平台 返回的平台的id
                if (TextUtils.isEmpty( data )){
                    UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName,
                            ""+sendJson(0, "账号登录失败"));
                }else{
                    // The platform id is saved under "account_id" before the server login starts.
                    GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", data);
                    //用平台的ID 在游戏服务器 登录
                    doGamePlatLogin(data, serverId, new Action<String>() {
                        @Override
                        public void onResult(String data) {
                            //处理游戏登录 成功获取guid
                            try {
                                JSONObject json = new JSONObject(data);
                                int status = json.optInt("status", 0);
                                JSONObject _userJson = json.optJSONObject("data");
                                if(null != _userJson && status == 1){
                                    String uid = _userJson.optString("uid", "");
                                    // A successful account login clears the guest flag, so from
                                    // here on DreamCastleParam reports the account values.
                                    AccGuestLoginData.Instance().setGuestLogin(false);
                                    AccUserLoginData.Instance().setGuid(uid);

                                    //昵称
                                    String nickname = _userJson.optString("nickname", "");
                                    AccUserLoginData.Instance().setMnickname(nickname);
                                    //注册时间
                                    long regTime = _userJson.optLong("regTime", 0);
                                    AccUserLoginData.Instance().setMregtime(regTime);

                                    //游客数据处理
                                    int guest_bind = _userJson.optInt("guest_bind", 0);
                                    // dealOnGuestBindResult copies the stored guest guid and
                                    // server id into the account store and then clears the guest
                                    // data. This is why both account values are set again right
                                    // after the call.
                                    if (guest_bind == 1) {
                                        //guest_uid 已经被服务器自动绑定为新的账号，客户端清本地的游客guid
                                        Logger.i("服务器自动绑定游客 客户端清本地");
                                        dealOnGuestBindResult(json);
                                        // The uid and server id of this login stay the account's.
                                        AccUserLoginData.Instance().setGuid(uid);
                                        AccUserLoginData.Instance().setServerID(serverId);
                                    }
                                }
                                //返回结果 成功失败都交给注销模块处理
                                LogOffAPI.handleLogoffInfo(data,AccUserLoginData.Instance().getGuid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Unity receives the raw server response whatever happened above. If
                            // that response does not parse, the exception skips the logoff
                            // handling.
                            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, data);
                        }
                    });
                }
            }
        });

    }


    /**
     * 退出登录账号
     */
    public static void quitGameLogin() {
        // Quitting switches DreamCastleParam back to guest values by setting the flag. The guids
        // and server ids already in the stores are not cleared here.
        AccGuestLoginData.Instance().setGuestLogin(true);
        LoginAPI.QuitLogin();
    }


    /**
     * 心跳
     */
    public static void doHeart(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("doHeart ");
        // The request runs on the thread pool, not the calling thread. A request that throws
        // reaches Unity as "", because AccountNet returns "" on exceptions; the same holds for the
        // three calls below.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * Fetches the server-side parameters and forwards the raw response text.
     */
    public static void getParam(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getParam ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.getParam();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void updateUserInfo(final String userinfo,final String callbackObjectName, final String callbackmethodName) {
        Logger.i("updateUserInfo  "+userinfo);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // userinfo is sent unchanged under the "info" key.
                String ret = AccountNet.updateUserInfo(userinfo);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


    /**
     * Fetches the stored user info and forwards the raw response text.
     */
    public static void getUserInfo(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getUserInfo  ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.getUserInfo();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


    /**
     * Runs on the thread pool and, when a callback is given, passes it the server response or "".
     * For an account login it first resolves the user's node. A node cached under
     * "user_node_"+username is reused. Otherwise the account-check request supplies data.node,
     * with the current server node as the fallback when that field is empty, and the result is
     * cached. If no node is found, for example because the check fails or returns a non-1 status,
     * no login request is sent and the result stays "".
     */
    private static void doGamePlatLogin(final String username, final String serverid,final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                if(!TextUtils.isEmpty(username)){
                    //如果是账号登录需要获取节点
                    String user_node = DataCenter.GetStringFromSp("user_node_"+username,"");
                    if(TextUtils.isEmpty(user_node)){
                        String accountCheckResult = AccountNet.doAccountLogin(username);
                        if(!TextUtils.isEmpty(accountCheckResult)){
                            try {
                                JSONObject json = new JSONObject(accountCheckResult);
                                int status = json.optInt("status", 0);
                                if(status == 1){
                                    user_node = json.optJSONObject("data").optString("node","");
                                    if(TextUtils.isEmpty(user_node)){
                                        user_node = HostHelper.getServerNode();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!TextUtils.isEmpty(user_node)){
                            DataCenter.SetStringToSp("user_node_"+username,user_node);
                        }
                    }

                    // The node is switched before doLogin because AccountUrlConfig builds the
                    // login URL from the current node.
                    if(!TextUtils.isEmpty(user_node)){
                        HostHelper.forceSwitchToNode(user_node);
                        ret = AccountNet.doLogin(username, serverid);
                    }

                    //只有账号登录需要回调
                    onLoginResult(ret);
                }else{
                    //游客登录
                    ret = AccountNet.doLogin(username, serverid);
                }
                // The callback runs on the pool thread, after onLoginResult for account logins.
                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }


    /**
     * 平台账号登录回调
     */
    private static void onLoginResult(String data){
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status", 0);
            if(status == 1){
                JSONObject _userJson = json.optJSONObject("data");
                //登录时间
                long time = _userJson.optLong("time", 0);
                //注册时间
                long regTime = _userJson.optLong("regTime", 0);

                // The two fields are compared exactly as the server sends them. If they differ by
                // less than 10000, the login is reported as a registration; otherwise it is
                // reported as a login. For example, time 125000 with regTime 120000 (gap 5000) is
                // a registration, and with regTime 100000 (gap 25000) it is a login.
                if(Math.abs(time-regTime)<10000){
                    //注册
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }else{
                    GlobalHelper.getConnectImpl().onLoginResult(true);
                }
            }else{
                // A non-1 status reports login failure, as does data that cannot be parsed (such
                // as "").
                GlobalHelper.getConnectImpl().onLoginResult(false);
            }

        } catch (Exception e) {
            // Any exception while reading the response is reported as a failed login.
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * 平台登录
     */
    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        // The platform login UI is shown on the UI thread. Its result goes to callback, which then
        // starts the server login on the thread pool.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg value) {
                        // Only SUCCESS passes on the platform id. Any other status passes "",
                        // which doAccountLoginLogic treats as failure.
                        if (value.status == LoginStatus.SUCCESS) {
                            callback.onResult(value.platID);
                        } else {
                            callback.onResult("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds {"status":status,"msg":message} and returns "" if building the JSON throws.
     */
    private static String sendJson(int status, String message) {
        String backinfo = "";
        try {
            JSONObject mjson = new JSONObject();
            mjson.put("status", status);
            mjson.put("msg", message);
            backinfo = mjson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backinfo;
    }


    /**
     * 游客 接口 绑定账号返回处理
     */
    private static boolean dealOnGuestBindResult(JSONObject json) {

        // Without status 1, nothing changes and false is returned. The only caller has already
        // checked for status 1 and ignores the return value.
        int status = json.optInt("status", 0);
        if (status != 1) {
            return false;
        }
        // Order matters here: the guest guid and server id must be copied and marked as bound
        // before they are cleared at the end, or "" would be copied instead.
        try {
            //回到不是游客登录状态
            AccGuestLoginData.Instance().setGuestLogin(false);
            //绑定的游客的guid
            AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());

            //设置绑定成功的游客guid
            AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(),true);
            //平台账号的serverId
            AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
            //绑定成功，清空游客数据
            AccGuestLoginData.Instance().setGuid("");
            AccGuestLoginData.Instance().setServerID("");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // True is returned even when a step above threw.
        return true;
    }
}
