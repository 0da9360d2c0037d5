/*
 * Verifies purchases with the payment server and keeps a retry log of checks that got no reply.
 * doCheck posts the purchase JSON and reports status 1 as success; an empty reply writes the
 * params to checker.log under an id and retry count. flushLogs later reads that log and resends
 * each entry through doCheck on the thread pool: any reply removes the entry, and another empty
 * reply writes it back with times raised, up to five sends. removeLog and writeToFile are
 * synchronized, so their read-modify-write of the file can't interleave.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChecker {
    public static void doCheck(JSONObject params, final String platform, final Action2<Boolean, String> callback) {
        boolean success = false;
        String msg = "";

        // -1 marks a new check; a positive id marks an entry replayed from the log.
        long id = -1;

        try {
            if (params == null) {
                params = new JSONObject();
            }
            // The log id is stripped before sending so it never reaches the server, and it is put
            // back if the send fails again.
            id = params.optLong("id", -1);
            if (id > 0)
                params.remove("id");
            // times only feeds the log line here; writeToFile does the counting.
            int times = params.optInt("times", 0);
            params.put("platform", platform);

            String ret;
            IUser user = GlobalHelper.getUserImpl();
            // With forceOrder on, apps other than 100100 post to a fixed notify endpoint; every
            // other case uses the user implementation's pay-check URL.
            if (DataCenter.forceOrder()) {
                if (100100 == Utils.getAppId(GlobalHelper.getmCurrentActivity())) {
                    ret = GPHttp.postString(user.getPayCheckUrl(), "", params);
                } else {
                    ret = GPHttp.postString("https://api.paysvc.example/pay/notifyNew", "", params);
                }
            } else {
                ret = GPHttp.postString(user.getPayCheckUrl(), "", params);
            }

            Logger.e("检测日志: " + id + "/ " + times + ", ret=>" + ret);
            Logger.e("params" + params);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject result = new JSONObject(ret);
                int status = result.optInt("status", 0);
                // Any status other than 1 still counts as an answer, so msg is kept for the caller
                // and the log entry is removed below.
                if (status == 1)
                    success = true;
                else
                    msg = result.optString("msg", "");

                if (id > 0)
                    removeLog(id);
            } else {
                // Removing and then writing replaces the entry under the same id with times
                // raised, so an entry at times 2 returns as times 3.
                if (id > 0) {
                    removeLog(id);
                    try {
                        params.put("id", id);
                    } catch (Exception e) {
                    }
                    writeToFile(params);
                } else {
                    // A first failure has no id, so writeToFile gives it one.
                    writeToFile(params);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback always runs, with false and an empty msg when the post threw or returned
        // nothing.
        if (callback != null) {
            callback.onResult(success, msg);
        }
    }


    /**
     * Success needs status 1 and also data.month_status 1; status 1 with month_status 0 gives
     * false with an empty msg.
     */
    public static void doCheckMonthStats(JSONObject params, final Action2<Boolean, String> callback) {
        boolean success = false;
        String msg = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }
            String ret = GPHttp.postString(GlobalHelper.getUserImpl().getCheckMonthStatsUrl(), "", params);
            if (!TextUtils.isEmpty(ret)) {
                JSONObject result = new JSONObject(ret);
                int status = result.optInt("status", 0);
                if (status == 1) {
                    status = result.getJSONObject("data").optInt("month_status");
                    success = status == 1;
                } else {
                    success = false;
                    msg = result.optString("msg", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(success, msg);
        }
    }

    public static void flushLogs(final boolean flush) {
        JSONArray logs = null;
        try {
            logs = readLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is resent while PayLogManager.issendlog is false, even when entries exist.
        if (logs == null || logs.length() == 0 || !PayLogManager.issendlog())
            return;
        Logger.i("logs.length==" + logs.length());
        // Each entry is resent in its own pool task, so the sends run concurrently and their log
        // updates queue on the class lock.
        for (int i = 0; i < logs.length(); i++) {
            // 依次重新校验每条记录
            try {
                final JSONObject json = logs.getJSONObject(i);
                Logger.i("logs.i==" + i);
                Logger.i("logs.json==" + json.toString());
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flush field stays in the params, so any entry written back keeps
                            // it.
                            if (flush)
                                json.put("flush", 1);
                            doCheck(json, json.optString("platform"), null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty when no activity is current; readLogs then returns null and writeToFile skips the
     * save.
     */
    private static String getLogPath() {
        String ret = "";
        Context activity = GlobalHelper.getmCurrentActivity();
        if (activity == null)
            return ret;
        ret = activity.getFilesDir() + "/checker.log";
        return ret;
    }

    private static JSONArray readLogs() {
        JSONArray json = null;
        try {
            String path = getLogPath();
            if (TextUtils.isEmpty(path))
                return json;
            File f = new File(path);
            json = FileUtil.readJSONArray(f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Rewrites the file with every entry whose id differs; items that aren't JSON objects throw,
     * are skipped and so are dropped.
     */
    private synchronized static void removeLog(long id) {
        try {
            JSONArray logs = readLogs();
            // 删除指定的id
            if (logs == null)
                return;
            JSONArray result = new JSONArray();
            for (int i = 0; i < logs.length(); i++) {
                try {
                    JSONObject json = logs.getJSONObject(i);
                    if (json.optLong("id") != id) {
                        result.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String path = getLogPath();
            FileUtil.writeJSONArray(path, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMonthStats(final JSONObject params, final Action2<Boolean, String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String msg = "";
                try {
                    // This runs in its own pool task, and the callback is skipped if anything
                    // throws.
                    String ret = GPHttp.postString("http://boxapi.paysvc.example/pay/gom.sbr", "", params);
                    if (!TextUtils.isEmpty(ret)) {
                        JSONObject result = new JSONObject(ret);
                        int status = result.optInt("status", 0);
                        if (status == 1) {
                            success = true;
                        } else {
                            success = false;
                            msg = result.optString("msg", "");
                        }
                    }
                    if (callback != null) {
                        callback.onResult(success, msg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized static void writeToFile(JSONObject toSave) {
        try {
            int times = toSave.optInt("times", 0);
            // An entry already sent five times isn't written back, and because doCheck removed it
            // first, it leaves the log for good.
            if (times >= 5) {
                Logger.i("发送次数太多, 不在尝试重新请求: " + toSave);
                return;
            }

            if (toSave.optLong("id", -1) < 0)
                toSave.put("id", System.currentTimeMillis());
            // The count is stored before saving, so a first failure is saved with times 1 and the
            // fifth with times 5, after which it stops.
            toSave.put("times", times + 1);
            // create_time is set only once, so retries keep the time of the first failure.
            if (!toSave.has("create_time"))
                toSave.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String path = getLogPath();
            if (TextUtils.isEmpty(path))
                return;

            // Appends to what is on disk; both writers are synchronized on the class, so two
            // concurrent saves don't lose each other's entries.
            JSONArray arr = readLogs();
            if (arr == null)
                arr = new JSONArray();
            arr.put(toSave);
            FileUtil.writeJSONArray(path, arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
