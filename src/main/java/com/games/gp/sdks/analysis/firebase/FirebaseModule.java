package com.games.gp.sdks.analysis.firebase;

import android.content.Context;
import android.util.Log;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

class FirebaseModule {

    /**
     * Initializes Firebase before analytics, crash reporting and messaging, since all three depend
     * on the default app. Remote config is started here too, apart from messaging and its token.
     */
    public static void InitializeFirebase(Context ctx) {
        Log.e("Unity", "FirebaseApp11 :initializeApp");
        FirebaseApp.initializeApp(ctx);

        FirebaseAnalystics.Init(ctx);
        FirebaseCrashHelper.Init();

        // Remote config init runs on its own thread, whether or not messaging is on or its token
        // arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseRemoteConfigManager.initModule();
            }
        }).start();

        // Only registering the listener is guarded here. Exceptions thrown later inside the
        // callback are not caught by this block.
        try{
            if (DataCenter.isFcm(ctx)){
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("Unity", "FCM Token Fail");
                                    if (task.getException() != null) {
                                        Log.e("Unity", "FCM Token Fail Ex:" + task.getException().getMessage());
                                    }
                                    return;
                                }

                                String token = task.getResult();

                                Log.e("Unity", "FCM Token:" + token);

                                Utils.setFireToken(token);
                                Utils.sendUnityFireToken(token);
                            }
                        });
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
