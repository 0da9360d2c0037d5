/*
 * Fetches and activates Firebase Remote Config once, persists a few values across launches, and
 * serves typed reads that fall back to the caller's default. initModule must run first: it creates
 * the instance and starts fetchConfig, and until then every getter returns its default. The first
 * fetch completion releases a one-shot latch that either waitRemoteConfig overload can wait on.
 * checkUpdate reads the "checkUpdate" key to decide whether to show an optional or forced update
 * dialog, whose text can be overridden by the "updateMsg" key. getToken separately asks Firebase
 * Messaging for the push token.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.joym.sdk.heart.HeartManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FirebaseRemoteConfigManager {

    /**
     * Null until initModule runs, and every getter and isHasKey return their fallback while it is
     * null.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Counted down by fetchConfig's completion listener whether or not the fetch succeeded, so a
     * failed fetch still releases every waiter.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

    /**
     * Prevents stacking update dialogs: it is set when a dialog is built and cleared by either
     * button.
     */
    private static AtomicBoolean isUpdatingShowing = new AtomicBoolean(false);

    /**
     * Expects "checkUpdate" as "<type>_<versionCode>". For example, "2_105" on an app with version
     * code 104 shows a forced dialog because the type is 2. At version 105 or above nothing is
     * shown. Any other type gives an optional dialog. A value without an underscore, or with parts
     * that are not numbers, throws and is swallowed by the catch.
     */
    public static void checkUpdate() {

        try {
            if (!isHasKey("checkUpdate")) {
                return;
            }
            String updateFlags = mFirebaseRemoteConfig.getString("checkUpdate");
            Logger.i("updateFlags=>" + updateFlags);
            String[] split = updateFlags.split("_");
            int type = Integer.parseInt(split[0]);
            int appversion = Integer.parseInt(split[1]);
            if (Utils.getVersionCode(GlobalHelper.getmCurrentActivity()) >= appversion) {
                return;
            }

            // The dialog must be built on the UI thread; type and the other captured values are
            // effectively final, so the runnable can use them.
            GlobalHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(type == 2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void fetchConfig() {

        Logger.i("RemoteConfig fetchConfig");
        // The 3600-second argument lets a cached result up to one hour old satisfy the fetch. The
        // listener runs on the shared thread pool rather than the main thread, which is what
        // allows it to block on Tasks.await below.
        mFirebaseRemoteConfig.fetch(3600)//one hour
                .addOnCompleteListener(ThreadPool.getThreadPool(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Logger.i("RemoteConfig onComplete " + task.isSuccessful());

                        if (task.isSuccessful()) {
                            try {
                                // Activation is asynchronous: wait for it, so the reads below see
                                // the fetched values.
                                Tasks.await(mFirebaseRemoteConfig.activate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Each read is guarded by containsKey, so a key the server does not
                            // send leaves the stored preference untouched.
                            Map<String, FirebaseRemoteConfigValue> all = mFirebaseRemoteConfig.getAll();

                            // Each key gets its own try, so a bad value for one key does not stop
                            // the others from being applied.
                            try {
                                if (all.containsKey("loadTypeV2")) {
                                    int type = (int) mFirebaseRemoteConfig.getLong("loadTypeV2");
                                    // Persisting the value lets getLoadType use the last fetched
                                    // value on a later launch, before that launch's fetch has
                                    // completed.
                                    DataCenter.SetIntToSp("loadTypeV2", type);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                            try {

                                if (all.containsKey("sys_events")) {
                                    int sysevents = (int) mFirebaseRemoteConfig.getLong("sys_events");
                                    // Stored under "sys_events_send" rather than the remote key
                                    // name, so readers must use that preference name.
                                    DataCenter.SetIntToSp("sys_events_send", sysevents);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            try {
                                if (all.containsKey("heartRate")) {
                                    long heartRate = mFirebaseRemoteConfig.getLong("heartRate");
                                    // Needs a current activity to reach the Application; without
                                    // one the call throws and is caught here.
                                    HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), (int) heartRate);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after the values above are stored and before the latch is released,
                        // so any waiter that wakes finds the completion flag already set.
                        GPHttp.setRemoteConfigComplete(task.isSuccessful());

                        try {
                            // Released on failure too, so waiters go on with defaults or
                            // previously activated values.
                            mRemoteConfigLatch.countDown();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            // Debug dump of every active key; a failure here is ignored because
                            // nothing else reads from it.
                            Set<String> keySet = mFirebaseRemoteConfig.getAll().keySet();
                            for (String key : keySet) {
                                Logger.i(key + " => " + mFirebaseRemoteConfig.getString(key));
                            }
                        }catch (Exception e){
                        }
                    }
                });
    }

    /**
     * Each typed getter returns the default when the key's string form is empty. Otherwise it uses
     * Firebase's own conversion, which can differ from the default for unparsable text.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {

        if (!isHasKey(key)) {
            return defaultValue;
        }

        if (mFirebaseRemoteConfig == null) {
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static double getDouble(String key, double defaultValue) {
        if (!isHasKey(key)) {
            return defaultValue;
        }
        if (mFirebaseRemoteConfig == null) {
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getDouble(key);
    }

    public static long getLong(String key, long defaultValue) {
        if (!isHasKey(key)) {
            return defaultValue;
        }
        if (mFirebaseRemoteConfig == null) {
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key, String defaultValue) {
        if (!isHasKey(key)) {
            return defaultValue;
        }
        if (mFirebaseRemoteConfig == null) {
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * The callback gets "" when the task fails or yields no token, and never null. The listener is
     * registered without an executor, so it runs on the main thread. A null callback is ignored.
     */
    public static void getToken(final Action<String> callback){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        String token = "";
                        if (task.isSuccessful()){
                            token = task.getResult();
                        }

                        if (TextUtils.isEmpty(token)){
                            if (callback != null){
                                callback.onResult("");
                            }
                        }else{
                            if (callback != null){
                                callback.onResult(token);
                            }
                        }
                    }
                });
    }


    /**
     * The sources are checked in order: the live remote value, then the value persisted by the
     * last successful fetch, then 2 on a 2G network or 0 otherwise. For example, on 2G with no
     * remote key and a stored 1 the result is 1; with nothing stored it is 2. A value of -1 means
     * "not set" at each step, so a remote or stored -1 falls through to the next source.
     */
    public static int getLoadType() {

        int loadType = 0;
        try {
            loadType = Sysgetter.is2GNet(GlobalHelper.getmCurrentActivity()) ? 2 : 0;

            long remoteConfigValue = getLong("loadTypeV2", -1);
            if (remoteConfigValue == -1) {
                remoteConfigValue = DataCenter.GetIntFromSp("loadTypeV2", -1);
            }

            loadType = (int) (remoteConfigValue == -1 ? loadType : remoteConfigValue);
            return loadType;

        } catch (Exception e) {
            // Whatever loadType held when the exception was thrown is returned, which is 0 if even
            // the network check failed.
            e.printStackTrace();
            return loadType;
        }
    }


    /**
     * Called on a background thread at startup. fetchConfig passes its own one-hour interval, so
     * the fetch does not depend on the asynchronously applied settings having taken effect.
     */
    public static void initModule() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings mFirebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600) // 1 hour
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(mFirebaseRemoteConfigSettings);

            fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Firebase returns an empty string for keys it does not hold, so an empty value counts as
     * absent.
     */
    public static boolean isHasKey(String key) {

        try {
            if (mFirebaseRemoteConfig == null) {
                return false;
            }
            String remoteConfigValue = mFirebaseRemoteConfig.getString(key);
            return !TextUtils.isEmpty(remoteConfigValue);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showUpdateDialog(final boolean isForceUpdate) {
        int sdk = Build.VERSION.SDK_INT;
        // The themed AlertDialog.Builder constructor used below needs API 11.
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (isUpdatingShowing.get()) {
            return;
        }


        Activity activity = GlobalHelper.getmCurrentActivity();
        String updateTitle = Res.getString(activity, "lab_update_tips");
        String updateMsg = Res.getString(activity, "lab_update_content_gp");
        String btnUpdate = Res.getString(activity, "lab_update_msg");
        String btnCancel = Res.getString(activity, "lab_cancel");

        // Optional JSON in "updateMsg" may override title, message, btnConfirm and btnCancel.
        // Missing fields keep the resource strings, and malformed JSON keeps all of them.
        try {
            String msgJson = getString("updateMsg", "");
            if (!TextUtils.isEmpty(msgJson)) {
                JSONObject jsonObj = new JSONObject(msgJson);
                updateTitle = jsonObj.optString("title", updateTitle);
                updateMsg = jsonObj.optString("message", updateMsg);

                btnUpdate = jsonObj.optString("btnConfirm", btnUpdate);
                btnCancel = jsonObj.optString("btnCancel", btnCancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set only once the dialog is certain to be built, so the early returns above never leave
        // the flag stuck on.
        isUpdatingShowing.set(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(updateTitle);
        builder.setMessage(updateMsg);
        builder.setPositiveButton(btnUpdate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isUpdatingShowing.set(false);
                Utils.jumpToGPAppDetailPage();

                // A forced update ends the process after the app detail page is opened, so the
                // outdated build cannot continue.
                if (isForceUpdate) {
                    System.exit(0);
                }

            }
        });
        builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isUpdatingShowing.set(false);
                // Declining a forced update also exits the process; only an optional prompt lets
                // the app carry on.
                if (isForceUpdate) {
                    System.exit(0);
                }
            }
        });

        Dialog dialog = builder.create();

        // Neither outside taps nor the back key dismiss the dialog, so only the buttons clear
        // isUpdatingShowing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Blocks the calling thread until the first fetch completes.
     */
    public static String waitRemoteConfig(String key, String defaultValue) {

        // An interrupt is caught and falls through to read whatever value is active. Called on the
        // UI thread, this freezes that thread until the first fetch finishes.
        if (mRemoteConfigLatch.getCount() != 0) {
            try {
                mRemoteConfigLatch.await();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return getString(key, defaultValue);
    }

    /**
     * Non-blocking variant that waits on a pool thread. It reports true whether the fetch
     * succeeded or failed, and the callback runs on that pool thread.
     */
    public static void waitRemoteConfig(final Action<Boolean> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (mRemoteConfigLatch.getCount() != 0) {
                    try {
                        mRemoteConfigLatch.await();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

    }
}
