/*
 * Carries the request code, result code and intent exactly as passed in, so listeners see what the
 * activity got; the intent may be null.
 */
package com.games.gp.sdks.data;

import android.content.Intent;

/**
 * One activity result, as the game's activity received it, handed to the listeners registered
 * for activity results.
 */
public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;

    public ActivityResultData(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = data;
    }
}
