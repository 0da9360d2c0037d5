/*
 * Provides Unity-facing account login for this store variant. accountLogin and bindPlayGames ask
 * ServicesHelper.loginGames for an id and hand it to doAccountLoginLogic, which posts the login on
 * the thread pool through doGamePlatLogin. The reply first goes to the connect listeners in
 * onLoginResult. On status 1 it then updates AccUserLoginData, gains an is_play_games_account flag
 * and is sent to the named Unity object and method. Both entry points share lastPlatLoginTime as a
 * one-second guard, and Unity messages that follow a request are sent from a pool thread.
 */
package com.games.gp.sdks.forgeshop.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {
    /**
     * Time of the last accepted accountLogin or bindPlayGames call; the initial -1 lets the first
     * call through. With last 5000, a call at 5800 gives 800 and returns with no reply, while a
     * call at 6001 gives 1001 and proceeds.
     */
    private static long lastPlatLoginTime=-1;

    /**
     * An empty id from loginGames still continues, because doAccountLoginLogic then falls back to
     * the Android id.
     */
    public static void accountLogin(final String ext ,final String gameID, final String methodID){
        Logger.i("accountLogin ," + gameID + "," + methodID);
        long curTime=System.currentTimeMillis();
        if(curTime-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=curTime;

        ServicesHelper.loginGames(new Action<String>() {
            @Override
            public void onResult(String platID) {
                doAccountLoginLogic(ext,platID,new Action<String>() {
                    @Override
                    public void onResult(final String loginResult) {
                        UnityHelper.UnitySendMessage(gameID, methodID,loginResult);
                    }
                });
            }
        });
    }

    /**
     * 绑定PlayGames
     * @param ext  拓展参数
     * @param gameObjectName
     * @param methodName
     */
    public static void bindPlayGames(final String ext, final String gameObjectName, final String methodName){
        Logger.i("accountLogin ," + gameObjectName + "," + methodName);
        long curTime=System.currentTimeMillis();
        // Shares lastPlatLoginTime with accountLogin, so either call within a second of the other
        // is dropped.
        if(curTime-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=curTime;

        ServicesHelper.loginGames(new Action<String>() {
            @Override
            public void onResult(String guid) {
                // Unlike accountLogin, an empty id here ends the bind with status -40001 instead
                // of falling back to the Android id.
                if(TextUtils.isEmpty(guid)){
                    UnityHelper.UnitySendMessage(gameObjectName,methodName,sendJson(-40001,"绑定失败"));
                }else{
                    doAccountLoginLogic(ext, guid, new Action<String>() {
                        @Override
                        public void onResult(final String loginResult) {
                            UnityHelper.UnitySendMessage(gameObjectName, methodName,loginResult);
                        }
                    });
                }

            }
        });


    }



    public static void bindTransAccount(final String ext ,final String uid_source, final String uid_target,final String callbackObjectName, final String callbackmethodName) {
        Logger.i("bindTransAccount ," + uid_source + "," + uid_target);

        // The request runs on the pool, and its raw response, "" if AccountNet threw, goes
        // straight to Unity with no parsing or state change.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.bindTransAccount(ext,uid_source,uid_target);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, result);
            }
        });
    }




    /**
     * 账号登陆
     */
     private static void doAccountLoginLogic(final String ext,final String guid,final Action<String> callback) {
        Logger.i("账号登录");

         Logger.i("账号登录返回唯一platID：" + guid);
         // Taken from the id as passed, before the fallback below, so a login made with the
         // Android id reports is_play_games_account 0.
         final boolean is_play_games_account = !TextUtils.isEmpty(guid);
         String platId=guid;
         if(TextUtils.isEmpty(guid)){
             platId = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
         }
         // When both ids are empty the callback gets {"status":0,...} and no request is made.
         if (TextUtils.isEmpty(platId)) {
             callback.onResult("" + sendJson(0, "账号登录失败"));
         } else {
             // Saved before the request, so the account_id preference holds the id that was tried
             // even if the login fails.
             GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", platId);
             doGamePlatLogin(ext, platId, new Action<String>() {
                 @Override
                 public void onResult(String postResult) {
                    // 存入用户信息
                         try {
                             JSONObject retObj = new JSONObject(postResult);
                             // Only status 1 updates the login data; other replies pass through
                             // unchanged apart from the added flag.
                             if (retObj.optInt("status", 0) == 1) {
                                 String username = retObj.optString("username", "");
                                 // An empty username leaves the previously stored name in place.
                                 if (!TextUtils.isEmpty(username)) {
                                     AccUserLoginData.Instance().setPlatUserName(username);
                                 }
                                 GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);
                                 // The uid is stored even when absent, as "", replacing the saved
                                 // guid; the logoff check after this block reads that new guid.
                                 String uid = retObj.optString("uid", "");
                                 AccUserLoginData.Instance().setGuid(uid);
                                 String nickname = retObj.optString("nickname", "");
                                 AccUserLoginData.Instance().setMnickname(nickname);
                                 long regtime = retObj.optLong("regTime", 0);
                                AccUserLoginData.Instance().setMregtime(regtime);
                             }
                             //检查注销信息
                             LogOffAPI.handleLogoffInfo(postResult, AccUserLoginData.Instance().getGuid());

                             //返回参数
                             retObj.put("is_play_games_account",is_play_games_account?1:0);
                             postResult = retObj.toString();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         // Runs on every path; when parsing threw, postResult is still the raw
                         // reply, so the logoff check and the flag were skipped.
                         callback.onResult(postResult);

                 }
             });
         }

    }

    /**
     * Posts the login on a pool thread. onLoginResult notifies the connect listeners before the
     * callback runs, so they hear the outcome before AccUserLoginData changes and before Unity
     * gets the reply.
     */
    private static void doGamePlatLogin(final  String ext,final String username,final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String postResult = AccountNet.doLogin(ext,username);
                onLoginResult(postResult);

                if (callback != null) {
                    callback.onResult(postResult);
                }
            }
        });
    }



    /**
     * 通知登录和注册结果
     * @param postResult
     */
    private static void onLoginResult(String postResult) {
        try {
            // A response that is not JSON, including "" from a failed request, throws here and
            // reports login failure.
            JSONObject retObj = new JSONObject(postResult);
            // Status 1 with _real_reg_ 1, e.g. {"status":1,"_real_reg_":1}, reports registration
            // and then login success; status 1 alone reports only login; any other status reports
            // login failure.
            if (retObj.optInt("status", 0) != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                int is_real_reg = retObj.optInt("_real_reg_", 0);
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
     * 退出账号登录
     */
    public static void quitGameLogin(){
      // Delegates to LoginAPI.QuitLogin; nothing held in this class is reset here.
      LoginAPI.QuitLogin();
    }






    /**
     * Builds {"status":s,"msg":m}, e.g. sendJson(-40001, msg) gives {"status":-40001,"msg":...};
     * it returns "" if building throws.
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
