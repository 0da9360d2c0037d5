/*
 * Unity entry points for team features. Every method logs its call and queues a Runnable on the
 * shared thread pool that calls the TeamNet method of the same name with the same arguments. It
 * then passes that method's response string to UnityHelper.UnitySendMessage with the caller's
 * callback object and method names. The caller gets nothing back directly, and nothing here orders
 * the callbacks of separate calls.
 */
package com.games.gp.sdks.dreamcastle.team;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class TeamAPI {
    /**
     * All five team fields are captured as finals for the Runnable and go to TeamNet.createTeam in
     * the same order: name, describe, joinpass, type, icon.
     */
    public static void createTeam(final String name, final String describe, final String joinpass,
                                  final String type, final String icon,
                                  final String callbackObjectName, final String callbackmethodName) {
        // the join password is kept out of the log
        Logger.i("createTeam " + name + "," + describe + "," + type + "," + icon);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread, so the network call does not hold up the Unity
                // caller, and the callback is sent from that same pool thread.
                String ret = TeamNet.createTeam(name, describe, joinpass, type, icon);
                // ret is sent even when empty, so a callback fires on failure as well as on
                // success.
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });

    }

    /**
     * info is passed through whole and is also written to the log.
     */
    public static void updateTeam(final String info, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("updateTeam " + info);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.updateTeam(info);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });

    }

    /**
     * Takes no team id, and TeamNet posts an empty body for this request.
     */
    public static void getMyTeamInfo(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getMyTeamInfo ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.getMyTeamInfo();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * getTeamInfo and getTeamMember take the same teamId but call different TeamNet methods. A
     * screen that needs both makes two calls with two callbacks.
     */
    public static void getTeamInfo(final String teamId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getTeamInfo " + teamId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.getTeamInfo(teamId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void getTeamMember(final String teamId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getTeamMember " + teamId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.getTeamMember(teamId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * The name is logged and posted as given, with no trimming.
     */
    public static void selectTeam(final String name, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("selectTeam " + name);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.selectTeam(name);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * Like getMyTeamInfo, this passes no arguments to TeamNet.
     */
    public static void getRandTeam(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("getRandTeam ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.getRandTeam();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * joinTeam and applyJoinTeam both send only teamId and differ only in the URL TeamNet posts
     * to.
     */
    public static void joinTeam(final String teamId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("joinTeam " + teamId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.joinTeam(teamId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void applyJoinTeam(final String teamId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("applyJoinTeam " + teamId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.applyJoinTeam(teamId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * result and msgId are forwarded unchanged as strings, and both appear in the log.
     */
    public static void applyJoinTeamResult(final String result, final String msgId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("applyJoinTeamResult ," + result + "," + msgId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.applyJoinTeamResult(result, msgId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * Sends no arguments, so the callback only reports what the server returns.
     */
    public static void leaveTeam(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("leaveTeam ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.leaveTeam();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * targetId goes to TeamNet as the targetId field and is also logged.
     */
    public static void kickTeam(final String targetId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("kickTeam " + targetId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.kickTeam(targetId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * seekPower sends no fields at all.
     */
    public static void seekPower(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("seekPower ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.seekPower();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * helpPower posts a single msgId, while seekPower above posts nothing.
     */
    public static void helpPower(final String msgId, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("helpPower " + msgId);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.helpPower(msgId);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    /**
     * As in updateTeam, info is an opaque string that is logged in full before being sent.
     */
    public static void sendPassCard(final String info, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("sendPassCard " + info);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = TeamNet.sendPassCard(info);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }


}
