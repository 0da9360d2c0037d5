/*
 * Callback for forwarding an activity's result together with the activity it arrived on.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
