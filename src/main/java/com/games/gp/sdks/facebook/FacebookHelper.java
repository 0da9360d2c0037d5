/*
 * Public static entry points for the Facebook features: each method passes its arguments unchanged
 * to the package-private FacebookShareManager, so code outside the package reaches login, sharing,
 * game requests, event logging and deferred deep links only through here.
 * RegisterActivityResultListener should run before login or share, because it stores the activity
 * that their dialogs use.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

public class FacebookHelper {

    /**
     * Returns null when the Facebook SDK classes are missing; otherwise the caller must feed the
     * returned listener every activity result, or login, share and game-request callbacks never
     * fire.
     */
    public static OnResultListener RegisterActivityResultListener(Activity mActivity){
        return FacebookShareManager.Init(mActivity);
    }
    public static void startApp(Action<Uri> action){
        FacebookShareManager.startApp(action);
    }

    public static void logSubscribeEvent(String orderId, String currency, double price) {
        FacebookShareManager.logSubscribeEvent(orderId, currency, price);
    }

    public static void logD2Retention() {
        FacebookShareManager.logD2Retention();
    }

    public static void logD7Retention() {
        FacebookShareManager.logD7Retention();
    }

    public static void sendAppActivatedEvent() {
        FacebookShareManager.sendAppActivatedEvent();
    }

    public static void logPurchaseEvent(String currency, float price) {
        FacebookShareManager.logPurchaseEvent(currency, price);
    }

    public static void sendCompletedRegistrationEvent() {
        FacebookShareManager.sendCompletedRegistrationEvent();
    }

    public static void logAdDisplayEvent(String adVendor) {
        FacebookShareManager.logAdDisplayEvent(adVendor);
    }

    public static void jumpToFBPage(String url){
        FacebookShareManager.jumpToFBPage(url);
    }


    public static void loginUi() {
        FacebookShareManager.loginUi();
    }

    public static void sendGameRequest(String msg, Action2<Boolean, String> callback){
        FacebookShareManager.sendGameRequest(msg, callback);
    }

    public static void share(String imagePath, Action2<Boolean,String> callback){
        FacebookShareManager.share(imagePath, callback);
    }

}
