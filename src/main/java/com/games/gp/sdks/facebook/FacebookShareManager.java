/*
 * Wraps the Facebook SDK for login, link or image sharing, game requests, app event logging and
 * deferred deep links, keeping all of its state in static fields shared across calls. Init stores
 * the activity and returns an activity-result listener that hands each result to the pending
 * login/share CallbackManager (mFbCB) and to the game-request one (mGameRequest), then drops both
 * so the next flow builds fresh ones. Most public methods first ask IsEnable, which checks once
 * whether the manifest carries a Facebook application id; without one they return at once. The
 * event methods share one lazily built AppEventsLogger and catch Throwable around it, so reporting
 * does not throw to the caller.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class FacebookShareManager {

    /**
     * Request code the share dialog registers its callback under, so that the share result reaches
     * the shared CallbackManager.
     */
    private static final int SHARE_REQUEST_CODE = 8901;
    /**
     * Cache for IsEnable: -1 not yet checked, 0 no application id, 1 enabled. It is computed once
     * and never reset.
     */
    private static int _isEnable = -1;
    /**
     * Set by Init; the login UI and the share dialog run against this activity, so Init must come
     * first.
     */
    private static Activity mActivity;
    /**
     * Share result handler, rebuilt on every share call.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;
    /**
     * Shared by login and share; created on demand by getFbCallback and set to null by the Init
     * listener after it handles one activity result.
     */
    private static CallbackManager mFbCB;
    private static CallbackManager mGameRequest;//游戏邀请使用独立的回调
    private static AppEventsLogger mFBLogger = null;



    /**
     * Set to true by checkPublishPermissionGranted and never reset.
     */
    private static boolean isGrantedFacebookPublishActions = false;
    /**
     * Cached profile of the logged-in user; once it is set, login calls return it without another
     * Graph request. Nothing here clears it.
     */
    private static FBUser selfInfo;

    /**
     * The activity is stored even when the SDK is absent; the null return then lets callers skip
     * wiring activity results.
     */
    public static OnResultListener Init(Activity mActivity){
        FacebookShareManager.mActivity = mActivity;
        try {
            Class.forName("com.facebook.FacebookSdk");
        }
        catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        return new OnResultListener() {
            @Override
            public void OnResult(boolean result, Object data1) {
                if(data1 != null && data1 instanceof ActivityResultData){
                    ActivityResultData data = (ActivityResultData) data1;
                    if (data == null) {
                        return;
                    }
                    // Both managers receive every result and each acts only on the request codes
                    // registered on it. Clearing each after one result makes the next login, share
                    // or game request start with a new manager.
                    if (mGameRequest != null) {
                        mGameRequest.onActivityResult(data.requestCode, data.resultCode, data.intent);
                        mGameRequest = null;
                    }
                    if (mFbCB != null) {
                        mFbCB.onActivityResult(data.requestCode, data.resultCode, data.intent);
                        mFbCB = null;
                    }
                }
            }
        };
    }

    /**
     * Initializes the SDK with the application context unless it is already initialized; any
     * exception is logged, not thrown.
     */
    public static void InitModule(Activity activity){
        if (!IsEnable()) return;
        try {
            Log.e("Unity", "facebook init ");
            if(!FacebookSdk.isInitialized()){
                Log.e("Unity", "facebook init 111");
                FacebookSdk.sdkInitialize( activity.getApplicationContext());
            }

        } catch (Exception e) {
            Log.e("Unity", "facebook init error");
        }
    }


    /**
     * Unlike InitModule, calls sdkInitialize without checking isInitialized and lets exceptions
     * propagate.
     */
    public static void InitModuleCon(Context context){
        if (!IsEnable()) return;

        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * On the first call, reads the com.facebook.sdk.ApplicationId manifest meta-data through the
     * current activity and stores the answer in _isEnable; a missing or empty value disables the
     * module from then on.
     */
    private static boolean IsEnable(){
        if(_isEnable == -1){
            String metaValue = Utils.getMetaData(GlobalHelper.getmCurrentActivity(), "com.facebook.sdk.ApplicationId");
            if(TextUtils.isEmpty(metaValue)){
                _isEnable = 0;
            }else{
                _isEnable = 1;
            }
        }
        return _isEnable == 1;
    }



    /**
     * The callback receives the cached or freshly fetched FBUser, or null on cancel, error or a
     * missing token.
     */
    public static void Login(Action<FBUser> callback){
        TryLogin(callback);
    }


    /**
     * 登录
     */
    private static void TryLogin(Action<FBUser> callback){
        // When the module is disabled the callback gets null at once.
        if(!IsEnable()){
            callback.onResult(null);
            return;
        }
        // No live token: a callback is registered on the shared manager, then the login UI opens
        // asking only for public_profile; the outcome comes back through the Init listener.
        if(!getIsLoggedIn()){
            LoginManager.getInstance().registerCallback(getFbCallback(),
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.e("Unity", "login onSuccess");
                            checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                            // If the Graph fetch returns nothing, selfInfo stays null and the
                            // callback still gets null even though login succeeded.
                            if(selfInfo == null){
                                getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new Action<JSONObject>() {
                                    @Override
                                    public void onResult(JSONObject fbRequiredInfo) {
                                        if(fbRequiredInfo != null){
                                            selfInfo = new FBUser();
                                            selfInfo.Init(fbRequiredInfo);
                                        }
                                        if(callback != null){
                                            callback.onResult(selfInfo);
                                        }
                                    }
                                });
                            }else{
                                if(callback != null){
                                    callback.onResult(selfInfo);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.e("Unity", "login Cancel");
                            if(callback != null){
                                callback.onResult(null);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e("Unity", "login " + exception.getMessage());
                            if(callback != null){
                                callback.onResult(null);
                            }
                        }
                    });
            // The callback must be registered before this call, or the login result has nowhere to
            // go.
            ArrayList<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");//基础信息
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
        }else{
            // Token is live: reuse the cached profile, fetch it with the token's user id, or
            // answer null when there is no current token.
            if (selfInfo != null) {
                if (callback != null) {
                    callback.onResult(selfInfo);
                }
            } else {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(accessToken == null){
                    if(callback != null){
                        callback.onResult(null);
                    }
                }else{
                    getUserInfoLogic(accessToken.getUserId(), new Action<JSONObject>() {
                        @Override
                        public void onResult(JSONObject fbRequiredInfo) {
                            if(fbRequiredInfo != null){
                                selfInfo = new FBUser();
                                selfInfo.Init(fbRequiredInfo);
                            }
                            if(callback != null){
                                callback.onResult(selfInfo);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Logs each newly granted permission; a null or empty set changes nothing.
     */
    private static void checkPublishPermissionGranted(Set<String> set) {
        if(set == null) {
            return;
        }
        if(set.size() == 0) {
            return;
        }
        for(String str : set) {
            Logger.d(str);
        }
        if(set.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }


    //--------------------------------------Facebook事件上报相关------------------
    private static AppEventsLogger getFBLogger() {
        // Builds the logger from the current activity on first use and reuses it after; if
        // building throws, null comes back and the next call tries again. Callers use it inside
        // their own catch blocks, so with a null logger the event is dropped and the exception is
        // printed.
        try {
            if (mFBLogger == null) {
                mFBLogger = AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());
            }
            return mFBLogger;
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static void logPurchaseEvent(String currency, float price) {
        if(!IsEnable()){
            return;
        }
        // Zero or negative prices are not reported. A currency that is not an ISO 4217 code makes
        // Currency.getInstance throw, and the event is dropped. The amount is taken from the
        // float's shortest decimal form, so 0.99f is sent as 0.99.
        if (price <= 0f){
            return;
        }
        try {
            getFBLogger().logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance(currency));
            Logger.d("Facebook上报普通支付事件： " + currency + "|" + price);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Logs the fb_mobile_d2_retention event with an empty parameter bundle; logD7Retention does
     * the same for fb_mobile_d7_retention.
     */
    public static void logD2Retention() {
        if(!IsEnable()){
            return;
        }
        Bundle params = new Bundle();
        try {
            getFBLogger().logEvent("fb_mobile_d2_retention", params);
            Logger.d("Facebook上报次留事件");
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void logD7Retention() {
        if(!IsEnable()){
            return;
        }
        Bundle params = new Bundle();
        try {
            getFBLogger().logEvent("fb_mobile_d7_retention", params);
            Logger.d("Facebook上报7日留事件");
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void sendCompletedRegistrationEvent() {
        if(!IsEnable()){
            return;
        }
        try {
            Bundle parameters = new Bundle();
            // The registration method is the utm_source channel value from GlobalHelper; the
            // bundle is logged before it is sent.
            parameters.putString("fb_registration_method", GlobalHelper.getChannelSource("utm_source"));
            Logger.d("Facebook上报注册事件： fb_mobile_complete_registration|" + parameters);
            getFBLogger().logEvent("fb_mobile_complete_registration", parameters);

        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * price goes as the event's value to sum, and the order id and currency travel as string
     * parameters; the currency is sent as given, without the ISO lookup that logPurchaseEvent
     * does.
     */
    public static void logSubscribeEvent(String orderId, String currency, double price) {
        if(!IsEnable()){
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("fb_order_id", orderId);
        extras.putString("fb_currency", currency);
        Logger.d("Facebook上报订阅事件： Subscribe|" + price + "|" + extras);
        try {
            getFBLogger().logEvent("Subscribe", price, extras);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The vendor name goes under ad_type on an AdImpression event; sendAdImpressionEvent sends the
     * same event name without it.
     */
    public static void logAdDisplayEvent(String adVendor) {
        if(!IsEnable()){
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", adVendor);
        Logger.d("Facebook上报广告展示事件： AdImpression|" + adVendor);
        try {
            getFBLogger().logEvent("AdImpression", parameters);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Creates a new manager when none exists or the Init listener has cleared it; login and share
     * both register on the one returned.
     */
    private static CallbackManager getFbCallback(){
        if(mFbCB == null){
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Logged in means a current token exists and has not expired; an expired token sends TryLogin
     * back to the login UI.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Requests id, name and picture for the given Graph path, here a user id, on a background
     * request with the current token. The callback gets the JSON when it has an id, and null when
     * the response or its JSON is missing or the JSON has no id.
     */
    private static void getUserInfoLogic(String me, Action<JSONObject> callback) {
        // 使用Graph API请求用户信息
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");
        GraphRequest.Callback cb = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(callback == null){
                    return;
                }
                if(response == null){
                    callback.onResult(null);
                    return;
                }
                JSONObject jsonObject = response.getJSONObject();
                Logger.e("getRawResponse=" + response.getRawResponse());
                // Example: a body of {"id":"1","name":"A"} is passed on; an error body without id
                // yields null.
                if(jsonObject == null || jsonObject.has("id")){
                    callback.onResult(jsonObject);
                }else{
                    callback.onResult(null);
                }
            }
        };
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                me,
                params,
                HttpMethod.GET,
                cb);
        request.executeAsync();
    }

    /**
     * Opens url in the installed app with package com.facebook.katana; when that app is not
     * installed nothing happens, and a failure to start it is only printed.
     */
    public static void jumpToFBPage(String url) {
        try{
            Activity activity=GlobalHelper.getmCurrentActivity();
            boolean isInstall = Utils.isInstall(activity,"com.facebook.katana");
            if(!isInstall){
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the Facebook login unless a live token exists; the result is only logged. TryLogin
     * keeps it off without the Facebook app id.
     */
    public static void loginUi(){
        if(getIsLoggedIn()){
            return;
        }
        Login(new Action<FBUser>() {
            @Override
            public void onResult(FBUser user) {
                Logger.i("loginUi: " + user);
            }
        });
    }

    /**
     * 上传广告展示事件
     */
    public static void sendAdImpressionEvent(){
        // Sends AdImpression with no parameters through sendEvent.
        if(!IsEnable()){
            return;
        }

        try{
            sendEvent("AdImpression","");
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Facebook app激活事件
     */
    public static void sendAppActivatedEvent(){
        // Sends fb_mobile_activate_app with no parameters through sendEvent.
        if(!IsEnable()){
            return;
        }
        try {
            sendEvent("fb_mobile_activate_app","");
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 发送事件
     * @param event 事件名
     * @param params JSON格式的参数，为空时不带参数
     */
    public static void sendEvent(String event, String params){
        if(!IsEnable()){
            return;
        }
        Logger.i("sendEvent:"+ event+ " ==> " +params);
        // With empty params the event is logged by name alone.
        if(TextUtils.isEmpty(params)){
            try {
                getFBLogger().logEvent(event);
            }catch (Throwable t){
                t.printStackTrace();
            }
            return;
        }

        // Each top-level JSON key becomes a string parameter through optString, so numbers and
        // nested objects are sent as text: {"level":3,"mode":"hard"} becomes level="3" and
        // mode="hard". Invalid JSON is printed and the event is still logged with an empty bundle.
        Bundle parameters = new Bundle();
        try{
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String next = keys.next();
                parameters.putString(next,jsonObject.optString(next));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            getFBLogger().logEvent(event, parameters);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 发送带数值的事件
     * @param event 事件名
     * @param params 数值
     */
    public static void sendFBValueEvent(String event, double params) {
        // The double is the event's value to sum; no parameters are attached.
        if(!IsEnable()){
            return;
        }
        try {
            Logger.i("sendFBValueEvent:"+ event+ " ==> " +params);
            getFBLogger().logEvent(event,params);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }



    /**
     * 游戏邀请
     * @param message 邀请消息
     * @param callback 结果回调
     */
    public static void sendGameRequest(String message, Action2<Boolean,String> callback){
        // When disabled, returns without calling the callback.
        if (!IsEnable()){
            return;
        }
        // The login outcome itself is ignored; only a live token matters. If login is cancelled or
        // fails, the request ends with false,"error".
        TryLogin(new Action<FBUser>() {
            @Override
            public void onResult(FBUser user) {
                if(!getIsLoggedIn()){
                    if(callback != null) {
                        callback.onResult(false,"error");
                    }
                    return;
                }
                // A new manager for each request, kept in mGameRequest so the Init listener can
                // route the dialog result to it; each outcome sets it back to null.
                mGameRequest = CallbackManager.Factory.create();
                // The dialog opens on GlobalHelper's current activity, not on the activity stored
                // by Init.
                GameRequestDialog mGameRequestDialog = new GameRequestDialog(GlobalHelper.getmCurrentActivity());
                mGameRequestDialog.registerCallback(mGameRequest, new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onSuccess");
                        String id = result.getRequestId();
                        Logger.e("sendGameRequest onSuccess requestId=" + id);
                        List<String> to = result.getRequestRecipients();
                        if(to != null) {
                            for(int i = 0; i< to.size(); i++) {
                                Logger.e("sendGameRequest onSuccess recipients>>" + to.get(i));
                            }
                        }
                        if(callback != null) {
                            // The second value is the recipient count as text: three recipients
                            // give "3", a null recipient list gives "0".
                            callback.onResult(true,"" + (to != null ? to.size() : 0));
                        }
                    }


                    public void onCancel() {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onCancel");
                        if(callback != null) {
                            callback.onResult(false,"cancel");
                        }
                    }

                    public void onError(FacebookException error) {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onError:" + error.getMessage());
                        if(callback != null) {
                            callback.onResult(false,"error");
                        }
                    }
                    });
                GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                        .setMessage(message)
                        .build();
                mGameRequestDialog.show(gameRequestContent);
            }
        });

    }

    /**
     * 分享图片或链接
     * 返回码 false,cancel=用户取消分享；false,fail=分享失败；true,""=分享成功
     * @param imagePath 图片路径；为空时分享商店链接，为"dynmic"时分享动态链接
     * @param callback 结果回调
     */
    public static void share(String imagePath, Action2<Boolean,String> callback){
        // When disabled, returns without calling the callback.
        if(!IsEnable()){
            return;
        }
        try {
            Class.forName("com.facebook.FacebookSdk");
        }
        catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            if(callback != null) {
                callback.onResult(false,"fail");
            }
            return;
        }
        Logger.i("imagePath:"+imagePath);
        try {
            // Starts SDK initialization when needed; an exception here is swallowed and the share
            // goes on.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        }catch (Exception e){

        }
        // Built for each share, so each share reports to its own callback.
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                public void onSuccess(Sharer.Result result) {
                    Log.e("Unity", "onSuccess");
                    if(callback != null) {
                        callback.onResult(true,"");
                    }
                }

                public void onCancel() {
                    Log.e("Unity", "onCancel");
                    if(callback != null) {
                        callback.onResult(false,"cancel");
                    }
                }

                public void onError(FacebookException error) {
                    Log.e("Unity", "onError " + error.getMessage());
                    if(callback != null) {
                        callback.onResult(false,"fail");
                    }
                }
            };

        ShareContent sc = null;
        // An empty path shares this package's Play Store link with a fixed quote and a
        // utm_source=FB referrer; "dynmic" shares a link built from the app id with the current
        // time in milliseconds. Either way sc stays null if the dialog cannot show link content.
        if(TextUtils.isEmpty(imagePath) || "dynmic".equals(imagePath)) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                if(TextUtils.isEmpty(imagePath)) {
                    String facebookStoreUrl = "https://play.google.com/store/apps/details?id=";
                    facebookStoreUrl = facebookStoreUrl + mActivity.getPackageName();
                    facebookStoreUrl+="&referrer=utm_source%3DFB";
                    sc = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(facebookStoreUrl))
                        .setQuote("Top 10 New Games,Free Download today!").build();
                }else{
                    String url = "https://api.sharehost.example/Fbshare?app_id=" + Utils.getAppId(GlobalHelper.getmCurrentActivity()) + "&time=" + System.currentTimeMillis();
                    sc = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url)).build();
                }
            }
        }else{
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if(!imagePath.startsWith("file")){
                    imagePath = "file://" + imagePath;

                }
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(imagePath)).build();
                sc = new SharePhotoContent.Builder().addPhoto(photo).build();
                Logger.d(imagePath);
            }
        }
        // With no content the callback gets false,"fail" at once; otherwise the dialog registers
        // on the shared manager under SHARE_REQUEST_CODE and its result comes back through the
        // Init listener.
        if(sc != null) {
            ShareDialog sd = new ShareDialog(mActivity);
            sd.registerCallback(getFbCallback(), facebookCallback, SHARE_REQUEST_CODE);
            sd.show(sc);
        }else{
            if(callback != null) {
                callback.onResult(false,"fail");
            }
        }

    }

    //---------------------延迟深度链接相关---------------------

    public static void startApp(Action<Uri> callback) {
        // When disabled, returns without calling the callback.
        if(!IsEnable()) {
            return;
        }
        // A stored 1 means a deferred link fetch already finished once, so later calls get null
        // without another fetch; the flag is written when any fetch completes, whether or not it
        // found a link.
        int inited = DataCenter.GetIntFromSp("__facebook_deep_link_init_status__",0);
        if(inited == 1) {
            callback.onResult(null);
        }else {
            AppLinkData.fetchDeferredAppLinkData(GlobalHelper.getmCurrentActivity(), new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    DataCenter.SetIntToSp("__facebook_deep_link_init_status__",1);
                        if(appLinkData == null) {
                            callback.onResult(null);
                            return;
                        }
                        // The callback gets the target URI, or null when there is no link data or
                        // no target.
                        Uri uri = appLinkData.getTargetUri();
                        if(uri!= null) {
                            callback.onResult(uri);
                        }else{
                            callback.onResult(null);
                        }
                }
            });
        }
    }


    //---------------------------------------------------------
    public static class FBUser{
        /**
         * Profile parsed from a Graph response; rawData holds the whole JSON given to Init.
         */
        public JSONObject rawData;
        /**用户id*/
        public String id;
        /**姓名*/
        public String name;
        /**性别*/
        public String gender;
        /**系统语言环境*/
        public String locale;
        /**头像*/
        public String avatar;
        /**
         * Missing fields become empty strings; avatar comes from picture.data.url and stays null
         * if that path is absent or malformed, the error only printed. getUserInfoLogic asks only
         * for id, name and picture, so gender and locale stay empty for profiles fetched there.
         */
        public void Init(JSONObject object){
            this.rawData = object;
            this.id = object.optString("id", "");
            this.name = object.optString("name", "");
            this.gender = object.optString("gender", "");
            this.locale = object.optString("locale", "");
            if(object.has("picture")){
                try {
                    JSONObject picData = object.getJSONObject("picture");
                    JSONObject data = picData.getJSONObject("data");
                    this.avatar = data.getString("url");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes the fields as JSON with the avatar under icon; a null avatar leaves the key out,
         * since JSONObject.put with null removes it.
         */
        @Override
        public String toString(){
            JSONObject result = new JSONObject();
            try {
                result.put("id", this.id);
                result.put("name", this.name);
                result.put("gender", this.gender);
                result.put("locale", this.locale);
                result.put("icon", this.avatar);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result.toString();
        }
    }
}
