// Stand-in for the game's heartbeat library (com.joym.sdk.heart.HeartManager): keeps one
// scheduled beat at the given rate in seconds and logs each beat; a new call replaces the old
// schedule, and a rate of 0 or less stops it.
package com.joym.sdk.heart;

import android.app.Application;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HeartManager {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "heart");
            t.setDaemon(true);
            return t;
        }
    });
    private static ScheduledFuture<?> beat;
    private static int count;

    public static synchronized void startHeart(Application app, final int seconds) {
        if (beat != null) beat.cancel(false);
        beat = null;
        if (seconds <= 0) {
            Log.i("HeartManager", "heart stopped");
            return;
        }
        Log.i("HeartManager", "heart every " + seconds + " s");
        beat = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                synchronized (HeartManager.class) {
                    count++;
                }
                Log.i("HeartManager", "heart beat " + count + " (every " + seconds + " s)");
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }
}
