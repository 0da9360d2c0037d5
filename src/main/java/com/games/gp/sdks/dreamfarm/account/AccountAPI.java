/*
 * Drives guest and account login for a Unity caller and relays the server reply back through
 * UnitySendMessage. accountLogin drops calls within a second of the last accepted one, then either
 * posts a guest login directly or shows the platform login UI on the main thread and posts the
 * returned platID. Each server call runs on the thread pool; onLoginResult reports the outcome to
 * the connect implementation, then the reply is parsed into the shared AccGuestLoginData and
 * AccUserLoginData singletons before the raw text goes to Unity. Pay info, heartbeat and quitting
 * back to guest mode are also exposed.
 */
package com.games.gp.sdks.dreamfarm.account;

import android.text.TextUtils;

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

public class AccountAPI {
    /**
     * Time in ms of the last accepted accountLogin; starting at -1 lets the first call pass the
     * one-second check.
     */
    private static long lastPlatLoginTime = -1L;

    public static void accountLogin(final boolean isGuestLogin, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("accountLogin " + isGuestLogin + ",," + callbackObjectName + "," + callbackmethodName);
        long nowTime = System.currentTimeMillis();
        // 1秒内重复调用直接忽略
        if (nowTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        // Updated only for accepted calls, so calls every 600 ms are accepted at 0, 1200, 2400 and
        // dropped at 600, 1800.
        lastPlatLoginTime = nowTime;
        // Both login paths end by passing their result string here, which is forwarded unchanged
        // to Unity.
        final Action<String> callback = new Action<String>() {
            @Override
            public void onResult(String result) {
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, result);
            }
        };

        if (isGuestLogin) {
            doGuestLoginLogic(callback);
        } else {
            doAccountLoginLogic(callback);
        }
    }

    /**
     * Does nothing and returns false unless status is 1. Otherwise moves the guest guid and server
     * id into the account store, marks that guid as bound, then clears both guest fields. Returns
     * true even if a step throws, in which case later steps are skipped.
     */
    private static boolean dealOnGuestBindResult(JSONObject resultJobj) {
        int status = resultJobj.optInt("status", 0);
        if (status != 1)
            return false;
        try {
            //修改登录状态
            AccGuestLoginData.Instance().setGuestLogin(false);
            //游客的uid转为账号的uid
            AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
            //绑定成功标记
            AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(), true);

            // Copied before the guest server id is cleared two lines below; reversing the order
            // would copy an empty value.
            AccUserLoginData.Instance().setServerID( AccGuestLoginData.Instance().getServerID());

            // AccountNet.doLogin sends guest_uid only when the guest guid is non-empty, so later
            // logins read this cleared value.
            AccGuestLoginData.Instance().setGuid("");
            AccGuestLoginData.Instance().setServerID("");
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return true;
    }

    /**
     * Shows the platform login UI on the main thread and reduces its result to a platID: the
     * result's platID on SUCCESS, an empty string for any other status.
     */
    private static void doAccountLogin(final Action<String> callback) {
        //返回平台的platID，失败时返回空串
        Logger.i("doAccountLogin");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg result) {
                        if (result.status == LoginStatus.SUCCESS) {
                            callback.onResult(result.platID);
                        } else {
                            callback.onResult("");
                        }
                    }
                });

            }
        });
    }

    // 账号登入逻辑
    private static void doAccountLoginLogic(final Action<String> callback) {
        Logger.i("账号登录");
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String platID) {
                Logger.i("账号登录返回唯一platID：" + platID);
                // An empty or null platID ends here with a status 0 JSON from sendJson, and no
                // server request is made.
                if (TextUtils.isEmpty(platID)) {
                    callback.onResult("" + sendJson(0, "账号登录失败"));
                    return;
                }
                //账号登陆成功 把platID保存
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", platID);

                doGamePlatLogin(platID, new Action<String>() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject resultJobj = new JSONObject(result);
                            int status = resultJobj.optInt("status", 0);
                            // A reply without a data object throws on the next line; the catch
                            // then skips the state updates and logoff handling below, and the raw
                            // reply still reaches callback.
                            JSONObject dataObj = resultJobj.optJSONObject("data");
                            JSONObject uObj = dataObj.optJSONObject("user");
                            JSONObject accObj = dataObj.optJSONObject("account");
                            // State is saved only for status 1 with a user object; any other reply
                            // goes straight to logoff handling and then to Unity.
                            if (uObj != null && status == 1) {
                                //save
                                String aname = accObj == null ? "" : accObj.optString("username", "");
                                if (!TextUtils.isEmpty(aname)) {
                                    AccUserLoginData.Instance().setPlatUserName(aname);
                                }

                                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);

                                // uid is stored even when empty, while server_id below keeps its
                                // previous value if the reply has none.
                                String guid = uObj.optString("uid", "");
                                //修改登录状态
                                AccGuestLoginData.Instance().setGuestLogin(false);
                                AccUserLoginData.Instance().setGuid(guid);
                                String serverId = uObj.optString("server_id", "");

                                if (!TextUtils.isEmpty(serverId))
                                    AccUserLoginData.Instance().setServerID(serverId);

                                String niickname = uObj.optString("nickname", "");
                                AccUserLoginData.Instance().setMnickname(niickname);
                                long regtime = uObj.optLong("regTime", 0);
                                AccUserLoginData.Instance().setMregtime(regtime);


                                int guest_bind = uObj.optInt("guest_bind", 0);
                                if (guest_bind == 1) {
                                    //服务器自动绑定 通知客户端进行本地绑定成功的操作保存
                                    Logger.i("服务器自动绑定游客 客户端清本地");
                                    // Rechecks status, already 1 here, then copies the guest's
                                    // guid and server id into the account store and clears the
                                    // guest fields.
                                    dealOnGuestBindResult(resultJobj);
                                    // The uid and server_id of this reply stay the account's.
                                    AccUserLoginData.Instance().setGuid(guid);
                                    if (!TextUtils.isEmpty(serverId))
                                        AccUserLoginData.Instance().setServerID(serverId);
                                }
                            }

                            //处理注销
                            LogOffAPI.handleLogoffInfo(result, AccUserLoginData.Instance().getGuid());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, so once the server was asked, Unity
                        // always receives the raw reply.
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Runs on the thread pool with platID, empty for guest login. onLoginResult reports to the
     * connect implementation before callback sees the reply, and both run on that pool thread, as
     * does the later Unity message.
     */
    private static void doGamePlatLogin(final String platID, final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doLogin(platID);
                onLoginResult(result);
                if (callback != null)
                    callback.onResult(result);
            }
        });
    }

    private static void doGuestLoginLogic(final Action<String> callback) {
        Logger.i("游客登录");
        // Set before the request so code reading the flag, such as DreamFarmParam and
        // DreamFarmGameUser, already selects guest fields while the request is in flight.
        AccGuestLoginData.Instance().setGuestLogin(true);
        doGamePlatLogin("", new Action<String>() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject resultJobj = new JSONObject(result);
                    int status = resultJobj.optInt("status", 0);
                    JSONObject dataObj = resultJobj.optJSONObject("data");
                    JSONObject uObj = dataObj.optJSONObject("user");
                    if (uObj != null && status == 1) {
                        //save
                        String guid = uObj.optString("uid", "");
                        // The guest uid goes to both stores: to the account store only when
                        // non-empty, to the guest store below even when empty. server_id goes only
                        // to the guest store, and only when non-empty.
                        if (!TextUtils.isEmpty(guid))
                            AccUserLoginData.Instance().setGuid(guid);

                        String serverId = uObj.optString("server_id", "");
                        if (!TextUtils.isEmpty(serverId))
                            AccGuestLoginData.Instance().setServerID(serverId);
                        //修改登录状态
                        AccGuestLoginData.Instance().setGuestLogin(true);
                        AccGuestLoginData.Instance().setGuid(guid);


                        String niickname = uObj.optString("nickname", "");
                        AccGuestLoginData.Instance().setMnickname(niickname);
                        long regtime = uObj.optLong("regTime", 0);
                        AccGuestLoginData.Instance().setMregtime(regtime);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passed on whether or not parsing succeeded.
                callback.onResult(result);
            }
        });
    }

    /**
     * Forwards the timestamps as given to AccountNet.getPayInfo on the pool and sends the raw
     * reply, empty after an exception, to Unity.
     */
    public static void getPayInfo(final String start_ts, final String end_ts, final String gameObjectName, final String methodName) {
        Logger.i("getPayInfo ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = AccountNet.getPayInfo(start_ts, end_ts);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, resultJson);
            }
        });
    }

    /**
     * Posts the heartbeat on the pool and forwards the reply, or an empty string after an
     * exception, to Unity.
     */
    public static void heartBeat(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("heartBeat ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String json = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, json);
            }
        });
    }

    /**
     * Status 1 reports success, preceded by a registration report when _real_reg_ is 1. Any other
     * status reports failure, as does input that does not parse, including "".
     */
    private static void onLoginResult(String result) {
        try {
            JSONObject resultJobj = new JSONObject( result);
            int status = resultJobj.optInt("status", 0);
            if (status == 1) {
                // With status 1, a reply missing data or user throws here or on the next line and
                // ends in the catch, which reports failure.
                JSONObject dataObj = resultJobj.optJSONObject("data");
                JSONObject uObj = dataObj.optJSONObject("user");
                int reg = uObj.optInt("_real_reg_", 0);
                if (reg == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult( true);
            } else {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            }
        } catch ( Exception e1) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * Only the guest flag is changed by this method; stored guids and account fields are left as
     * they are.
     */
    public static void quitGameLogin() {
        AccGuestLoginData.Instance().setGuestLogin(true);
        LoginAPI.QuitLogin();
    }

    /**
     * Builds an object with status and msg; sendJson(0, msg) gives the status 0 reply Unity
     * receives when account login fails before any server call. Returns an empty string only if
     * building throws.
     */
    private static String sendJson(int status, String msg) {
        String result = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("status", status);
            jobj.put("msg", msg);
            result = jobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
