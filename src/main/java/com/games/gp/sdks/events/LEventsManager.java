/*
 * Fans activity results out to the registered listeners. Every public method is synchronized on
 * the class, so during a dispatch the only call that can reach this class is one made by a
 * listener on the same thread. isDealing marks that window: adds and removes made during it are
 * parked in addTmps and rmTmps and applied after the loop. This keeps the list unchanged while it
 * is walked.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LEventsManager {
	
	private static final List<OnActivityResultListener> __activityResultListeners = Collections.synchronizedList(new ArrayList<OnActivityResultListener>());
	private static final AtomicBoolean isDealing = new AtomicBoolean(false);
	private static final List<OnActivityResultListener> addTmps = new ArrayList<OnActivityResultListener>();
	private static final List<OnActivityResultListener> rmTmps = new ArrayList<OnActivityResultListener>();
	
	public static synchronized void addOnActivityResultListener(OnActivityResultListener onActivityResultListener){
		Logger.i("addOnActivityResultListener:");
		if(isDealing.get()){
			addTmps.add(onActivityResultListener);
		}else{
			__activityResultListeners.add(onActivityResultListener);
		}
	}
	
	public static synchronized void rmOnActivityResultListener(OnActivityResultListener onActivityResultListener){
		Logger.i("rmOnActivityResultListener:");
		if(isDealing.get()){
			rmTmps.add(onActivityResultListener);
		}else{
			__activityResultListeners.remove(onActivityResultListener);
		}
	}
	
	public static synchronized void sendOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		Logger.i("sendOnActivityResult:");
		// A result sent from inside a listener while dispatch is running is dropped, not queued.
		if(isDealing.getAndSet(true)){return;}
		// A listener that throws is logged, and later listeners still get this result.
		try {
			for(int i =0 ; i<__activityResultListeners.size(); i++){
				OnActivityResultListener listener = __activityResultListeners.get(i);
				if(null != listener){
					try {
						listener.onActivityResult(activity, requestCode, resultCode, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		} finally{
			isDealing.set(false);
		}
		// Deferred adds are applied before deferred removes, so a listener added and then removed
		// during one dispatch ends up absent. removeAll drops every equal entry, while remove
		// above drops only the first.
		__activityResultListeners.addAll(addTmps);
		__activityResultListeners.removeAll(rmTmps);
		addTmps.clear();
		rmTmps.clear();
	}
	
}
