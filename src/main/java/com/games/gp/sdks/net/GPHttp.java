/*
 * Sends JSON posts through one shared Support client and decides what text a caller gets back.
 * With an md5key, a call tries a ready remote config value named after the URL's last path
 * segment, then the server, then remote config again when the reply lacks a usable md5key field;
 * without one the server reply comes back as is. setRemoteConfigComplete releases callers blocked
 * on the latch, so completion must be reported or they keep waiting. A reply with status -400 or
 * is_black 1 shows a dialog whose callback ends the process.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.support.utils.Support;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GPHttp {
    /**
     * One-shot latch of count 1: once setRemoteConfigComplete counts it down, every await returns
     * at once.
     */
    private final static CountDownLatch mLock = new CountDownLatch(1);
    /**
     * True only when remote config finished and succeeded; it enables the remote lookup that runs
     * before any network call.
     */
    private static boolean isRemoteConfigGetter = false;
    /**
     * Set once remote config finished, whether or not it succeeded; from then on the fallback no
     * longer waits on mLock.
     */
    private static boolean isIsRemoteConfigComplete = false;

    private static Support mSupport = new Support();

    private static Support getSupport() {
        if (mSupport == null)
            mSupport = new Support();
        return mSupport;
    }

    private static AtomicBoolean isSanbox = new AtomicBoolean(false);
    /**
     * False until the first isSandboxModel call ends; its finally block sets it even if that call
     * threw.
     */
    private static boolean isScend = false;

    private static String isSandboxModel(String url) {
        try {
            Logger.i("isSanbox=" + isSanbox);
            Logger.i("isScend=" + isScend);
            if (isScend) {
                if (isSanbox.get()) {
                    String split = url.split("\\.")[0];
                    // URLs whose first segment already contains "test", or that contain
                    // uidAssignTime anywhere, stay unchanged.
                    if (!split.contains("test") && !url.contains("uidAssignTime")) {
                        url = url.replace(split, split + "test");
                        url = url.replace("https:", "http:");
                    }
                }
            } else {
                if (Utils.isSanBox()) {
                    Logger.i("1111");
                    isSanbox.set(true);
                    GlobalHelper.showToast("当前是沙箱测试模式");
                    String split = url.split("\\.")[0];
                    if (!split.contains("test") && !url.contains("uidAssignTime")) {
                        url = url.replace(split, split + "test");
                        url = url.replace("https:", "http:");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Setting this in finally sends every later call to the first branch, so the check and
            // toast are not repeated.
            isScend = true;
        }
        return url;
    }

    /**
     * Same flow as postString(url, md5key, obj), except that params goes to post3 as a separate
     * string alongside obj.
     */
    public static String postFile(String url, String md5key, String params, JSONObject obj) {
        url = isSandboxModel(url);

        Logger.e(" data>>" + params);
        String ret = "";
        String key = "";
        try {
            if (!TextUtils.isEmpty(md5key)) {
                // The remote config key is the URL's last path segment, e.g. "getConf" for a URL
                // ending in /getConf; until remote config has succeeded the lookup is skipped and
                // the server is asked.
                key = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigGetter)
                    ret = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
                if (!TextUtils.isEmpty(ret)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + ret);
                    return ret;
                }
            }

            if (obj == null) {
                obj = new JSONObject();
            }
            ret = getSupport().post3(url, params, obj);
            if (!TextUtils.isEmpty(ret)) {
                Logger.e(url + " 从服务器获取到数据>>" + ret);
                try {
                    JSONObject jobj = new JSONObject(ret);
                    int status = jobj.optInt("status", 0);
                    boolean is_black = jobj.optInt("is_black", 0) == 1;
                    // The dialog does not stop this method; the process exits once the dialog
                    // calls back, whatever the answer.
                    if (status == -400 || is_black) {
                        String msg;
                        if (status == -400) {
                            msg = "error: " + "40001";
                        } else {
                            msg = "error: " + "40002";
                        }
                        Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg, "Confirm", "", new Action<Boolean>() {
                            @Override
                            public void onResult(Boolean confirmed) {
                                System.exit(0);
                            }
                        });
                    }
                    // Returned as is only when status is non-zero and the md5key field is
                    // non-empty and not "[]" or "{}"; a missing status counts as 0 and goes on to
                    // the fallback.
                    if (status != 0) {
                        String md5Value = jobj.optString(md5key, "");
                        if (!TextUtils.isEmpty(md5Value) && !md5Value.equals("[]") && !md5Value.equals("{}")) {
                            return ret;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without md5key there is no remote key, so the server reply, possibly empty or
            // unusable, is the answer.
            if (TextUtils.isEmpty(md5key)) {
                return ret;
            }
            // 服务器数据不可用时回退到RemoteConfig
            if (!isIsRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                // The wait happens only while remote config is still pending and DataCenter.isFcm
                // holds; await has no timeout, so the calling thread stays blocked until
                // setRemoteConfigComplete runs.
                Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
            // Asked even when remote config failed; an empty value falls through and the server
            // reply kept in ret is returned.
            String remote = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
            Logger.e(url + " 从RemoteConfig获取到数据>>" + remote);
            if (!TextUtils.isEmpty(remote)) {
                return remote;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String postString(String url, String md5key, JSONObject obj) {
        url = isSandboxModel(url);
        String ret = "";
        String key = "";
        try {
            if (!TextUtils.isEmpty(md5key)) {
                key = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigGetter)
                    ret = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
                if (!TextUtils.isEmpty(ret)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + ret);
                    return ret;
                }
            }

            if (obj == null)
                obj = new JSONObject();
            ret = getSupport().post2(url, obj);
            if (!TextUtils.isEmpty(ret)) {
                Logger.e(url + " 从服务器获取到数据>>" + ret);
                try {
                    JSONObject jobj = new JSONObject(ret);
                    int status = jobj.optInt("status", 0);
                    boolean is_black = jobj.optInt("is_black", 0) == 1;
                    if (status == -400 || is_black) {
                        String msg;
                        if (status == -400) {
                            msg = "error: " + "40001";
                        } else {
                            msg = "error: " + "40002";
                        }
                        Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg, "Confirm", "", new Action<Boolean>() {
                            @Override
                            public void onResult(Boolean confirmed) {
                                System.exit(0);
                            }
                        });
                    }
                    if (status != 0) {
                        String md5Value = jobj.optString(md5key, "");
                        if (!TextUtils.isEmpty(md5Value) && !md5Value.equals("[]") && !md5Value.equals("{}")) {
                            return ret;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(md5key)) {
                return ret;
            }
            // 服务器数据不可用时回退到RemoteConfig
            if (!isIsRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
            String remote = GlobalHelper.getConnectImpl().getRemoteStringParam(key, "");
            Logger.e(url + " 从RemoteConfig获取到数据>>" + remote);
            if (!TextUtils.isEmpty(remote)) {
                return remote;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * An empty md5key skips both remote lookups and the wait, so this returns the server reply
     * alone.
     */
    public static String postString(String url, JSONObject params) {
        return postString(url, "", params);
    }

    /**
     * Must run once remote config finishes; getSuccess true turns on the early remote lookup in
     * both post methods.
     */
    public static void setRemoteConfigComplete(boolean getSuccess) {
        isIsRemoteConfigComplete = true;
        isRemoteConfigGetter = getSuccess;
        // The flags are written before countDown, so a thread released from await sees them set.
        try {
            if (mLock.getCount() > 0) {
                mLock.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
