/*
 * Drives guest and account login against the game server and delivers each raw server reply as a
 * string to a named game object and method. accountLogin throttles repeated calls, then takes the
 * guest path or the account path. The account path first shows the platform login UI on the UI
 * thread to obtain a platID. Both paths call doGamePlatLogin, which posts the request on the
 * thread pool, reports success or failure to the connect implementation through onLoginResult, and
 * then hands the reply to the path's parser. The parsers copy uid, server id, nickname and
 * registration time into the shared AccGuestLoginData and AccUserLoginData singletons, which
 * SimFarmGameUser and SimFarmParam read.
 */
package com.games.gp.sdks.simfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.dreamfarm.account.AccUserLoginData;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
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

/***
 * 用户系统实现 + 登录实现
 */
public class AccountAPI {
    /**
     * Time in milliseconds of the last accepted accountLogin call; the starting value of -1 lets
     * the first call through.
     */
    private static  long lastPlatLoginTime=-1;//分发平台登录重复调用
    /***
     * 登录逻辑
     * @param isGuest 是否游客
     * @param callbackObjectName
     * @param callbackmethodName
     */
    public static void accountLogin(boolean isGuest, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("accountLogin "+isGuest+","+","+callbackObjectName+","+callbackmethodName);
        ////分发平台登录重复调用start
        long current=System.currentTimeMillis();
        // A call within 1000 ms of the last accepted one is dropped with no callback at all. For
        // example, after an accepted call at 4200, a call at 5000 gives 800 and returns, while one
        // at 5300 gives 1100 and proceeds. The timestamp is updated only for accepted calls.
        if(current-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=current;
        ////分发平台登录重复调用end
        Action<String> callback=new Action<String>() {
            // Every result, success or failure, is forwarded unchanged as the message argument to
            // the named object and method.
            @Override
            public void onResult(final String s) {
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,s);
            }
        };
        if(isGuest){
            doGuestLoginLogic(callback);
        }else{
            doAccountLoginLogic(callback);
        }
    }
    /***
     * 处理游客绑定到账号结果，true为bd帐号成功
     *   其中 "status": 1  登录成功
     *   "guest_bind": 1   游客绑定成功
     *   "status": 0       登录失败
     */
    private static boolean dealOnGuestBindResult(JSONObject centerObj) {
        // A missing status counts as 0, which returns false and leaves all local state untouched.
        int status = centerObj.optInt("status",0);

        if(status!=1){
            return false;
        }
        try{
            //1、切换到账号！
            AccGuestLoginData.Instance().setGuestLogin(false);
            // Order matters here: the guest guid and server id are copied to the account store,
            // and the bind flag is recorded under that guid, before the guest fields are cleared.
            AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
            AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(),true);
            AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
            //2、取消游客相关信息
            AccGuestLoginData.Instance().setGuid("");
            AccGuestLoginData.Instance().setServerID("");
        }catch(Throwable e){
            e.printStackTrace();;
        }
        // Returns true whenever status is 1, even if a step above threw; the throwable is only
        // printed.
        return true;
    }


    /***
     * 账号登录，成功返回platID，失败返回空串
     * @param callback
     */
    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        // LoginAPI.show runs on the UI thread. Its callback maps SUCCESS to the platID and every
        // other status to an empty string, which doAccountLoginLogic treats as failure.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg data) {
                        if(data.status == LoginStatus.SUCCESS){
                            callback.onResult(data.platID);
                        }else{
                            callback.onResult("");
                        }
                    }
                });
            }
        });


    }

    /**
     * 游戏平台登录
     *
     * @param callback
     */
    private static void doAccountLoginLogic(final Action<String> callback) {
        Logger.i("账号登录");
        //<editor-fold desc="1、账号登录">
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(final String s) {
                Logger.i("账号登录返回唯一platID："+s);
                // An empty platID stops the flow before any server call, and the caller gets the
                // status-0 JSON built by sendJson.
                if(TextUtils.isEmpty(s)){
                    callback.onResult(""+sendJson(0,"账号登录失败"));
                    return;
                }
                //#4 存储
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_id",s);
                //#5 登录平台
                doGamePlatLogin(s,new Action<String>(){
                    @Override
                    public void onResult(final String message) {
                        try{
                            // A missing data object throws here and is swallowed, which skips the
                            // local state updates. The raw message still goes to Unity below.
                            JSONObject objectMsg = new JSONObject(message);
                            int ret = objectMsg.optInt("status",0);
                            JSONObject objectData = objectMsg.optJSONObject("data");
                            JSONObject objectUser = objectData.optJSONObject("user");
                            JSONObject objectAccount = objectData.optJSONObject("account");
                            // Local state changes only when status is 1 and a user object exists;
                            // any other reply passes through without touching the stores.
                            if(objectUser!=null && ret==1){
                                //####################################
                                //
                                // 存入用户名，用错误码来判断登录状态
                                //
                                //####################################
                                String pname = objectAccount==null ? "" : objectAccount.optString("username","");
                                // A blank or missing account username keeps the platform user name
                                // already stored.
                                if (!TextUtils.isEmpty(pname)){
                                    AccUserLoginData.Instance().setPlatUserName(pname);
                                }
                                //登录成功！！！！
                                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_loginsuc",1);
                                // Marks the session as an account login and overwrites the account
                                // guid with the server uid, even when that uid is empty.
                                String uid_ = objectUser.optString("uid","");
                                AccGuestLoginData.Instance().setGuestLogin(false);
                                AccUserLoginData.Instance().setGuid(uid_);
                                String server_id=objectUser.optString("server_id","");
                                // An empty server_id keeps the server id already stored.
                                if(!TextUtils.isEmpty(server_id)){
                                    AccUserLoginData.Instance().setServerID(server_id);
                                }
                                //设置昵称，注册时间
                                String nickname = objectUser.optString("nickname","");
                                AccUserLoginData.Instance().setMnickname(nickname);
                                // regTime defaults to 0 when the reply lacks it.
                                long reg_t_ = objectUser.optLong("regTime",0);
                                AccUserLoginData.Instance().setMregtime(reg_t_);
                                //处理游客绑定结果
                                int user_bind = objectUser.optInt("guest_bind",0);
                                if(user_bind==1){
                                    Logger.i("服务器自动绑定游客 客户端清本地");
                                    // dealOnGuestBindResult reads status from the top-level
                                    // message. When it is 1, it moves the guest guid and server id
                                    // into the account store and clears them from the guest store.
                                    dealOnGuestBindResult(objectMsg);
                                    // The uid and server_id of this reply stay the account's.
                                    AccUserLoginData.Instance().setGuid(uid_);
                                    if(!TextUtils.isEmpty(server_id)){
                                        AccUserLoginData.Instance().setServerID(server_id);
                                    }
                                }
                            }
                            // Runs for every reply that parses and has a data object, whether
                            // login succeeded or not, using whichever account guid is stored at
                            // this point.
                            LogOffAPI.handleLogoffInfo(message,AccUserLoginData.Instance().getGuid());
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        //所有情况返回给unity
                        callback.onResult(message);
                    }
                });
            }
        });
        //</editor-fold>
    }

    /**
     * 游戏平台登录
     */
    private static void doGamePlatLogin(final String username,final Action<String> callback) {
        // The request runs on the thread pool, so onLoginResult and the callback also run on a
        // pool thread, with onLoginResult first. A null callback only skips delivery of the reply.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // username is empty on the guest path, in which case doLogin leaves it out of the
                // request.
                String res = AccountNet.doLogin(username);
                onLoginResult(res);
                if(callback!=null){
                    callback.onResult(res);
                }
            }
        });
    }

    /**
     * 游客登录到平台
     *
     * @param callback
     */
    private static void doGuestLoginLogic(final Action<String> callback) {
        Logger.i("游客登录");
        // The flag is set before the request, so readers of it see a guest session while the
        // request is in flight, and it is set again on success.
        AccGuestLoginData.Instance().setGuestLogin(true);
        doGamePlatLogin("",new Action<String>() {
            @Override
            public void onResult(final String s) {
                try{
                    JSONObject objectMsg = new JSONObject(s);
                    int ret = objectMsg.optInt("status",0);
                    JSONObject objectData = objectMsg.optJSONObject("data");
                    JSONObject objectUser = objectData.optJSONObject("user");
                    if(objectUser!=null && ret==1){
                        String uid_ = objectUser.optString("uid","");
                        // An empty uid leaves the account guid alone but still overwrites the
                        // guest guid with the empty value.
                        if(!TextUtils.isEmpty(uid_)){
                            AccUserLoginData.Instance().setGuid(uid_);
                        }
                        AccGuestLoginData.Instance().setGuestLogin(true);
                        AccGuestLoginData.Instance().setGuid(uid_);
                        //设置昵称，注册时间
                        String nickname = objectUser.optString("nickname","");
                        AccGuestLoginData.Instance().setMnickname(nickname);
                        long reg_t_ = objectUser.optLong("regTime",0);
                        AccGuestLoginData.Instance().setMregtime(reg_t_);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                // The raw reply is delivered even when parsing failed or status was not 1.
                callback.onResult(s);
            }
        });

    }



    /***
     * 心跳接口
     * @param callbackObjectName
     * @param callbackmethodName
     */
    public static void heartBeat(final String callbackObjectName, final String callbackmethodName){
        Logger.i("heartBeat ");
        // The heartbeat request runs on the thread pool, and its reply, an empty string on error,
        // is sent on without parsing.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String res = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(callbackObjectName,callbackmethodName,res);
            }
        });
    }


    /***
     * 玩家登录返回数据
     */
    private static void onLoginResult(String res) {
        // A malformed or empty response reports login failure.
        try {
            // Example: {"status":1,"data":{"user":{"_real_reg_":1}}} fires onRegResult(true) and
            // then onLoginResult(true), while status 0 fires only onLoginResult(false). A status-1
            // reply without a data or user object ends in the catch and also reports failure.
            JSONObject resJson= new JSONObject(res);
            int ret = resJson.optInt("status",0);
            if(ret!=1){
                GlobalHelper.getConnectImpl().onLoginResult(false);
                return;
            }//登录失败
            else{
                JSONObject obj = resJson.optJSONObject("data");
                JSONObject user  = obj.optJSONObject("user");
                int is_real_reg = user.optInt("_real_reg_",0);
                if(is_real_reg==1){
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                //登录成功
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch (Exception ex) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * 退出游戏登录
     */
    public static void quitGameLogin() {
        // Setting the guest flag back makes SimFarmGameUser and SimFarmParam read the guest store
        // again before the platform logout runs.
        AccGuestLoginData.Instance().setGuestLogin(true);
        LoginAPI.QuitLogin();
    }


    /***
     * 产生json数据
     * @param status
     * @param msg
     * @return
     */
    private static String sendJson(int status,String msg){
        // Returns an empty string if building the object fails; otherwise sendJson(0, msg) yields
        // {"status":0,"msg":msg}.
        String strJson = "";
        try {
            JSONObject obj=new JSONObject();
            obj.put("status",status);
            obj.put("msg",msg);
            strJson=obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strJson;
    }






}
