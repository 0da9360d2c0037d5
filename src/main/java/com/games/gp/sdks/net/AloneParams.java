/*
 * Collects package, version, app and channel ids, android id, language and IParam fields into a
 * separate object, then copies each into the caller's object only where that key is absent.
 */
package com.games.gp.sdks.net;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.inf.IParam;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The basic parameters of a request: the app's own fields and those of the registered IParam.
 */
public class AloneParams {
    /**
     * Adds the basic fields to o and returns o. Fields the caller already put are kept.
     */
    public static JSONObject getBasicParams(JSONObject o) {
        if (o == null) o = new JSONObject();
        JSONObject basic = new JSONObject();
        try {
            Activity a = GlobalHelper.getmCurrentActivity();
            // Without an activity the package, version and device fields are left out and only
            // language and IParam fields are added.
            if (a != null) {
                PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
                basic.put("package", a.getPackageName());
                basic.put("version_code", info.versionCode);
                basic.put("version_name", info.versionName == null ? "" : info.versionName);
                basic.put("app_id", Utils.getAppId(a));
                basic.put("channel", Utils.getChannelId(a));
                basic.put("android_id", Sysgetter.getAndroidId(a));
            }
            basic.put("language", Locale.getDefault().getLanguage());
            IParam param = GlobalHelper.getParam();
            // The IParam only sees basic, so anything it adds also yields to the caller's keys.
            if (param != null) param.fillParam(basic);
            Iterator<String> keys = basic.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // Caller wins: if o already has "language":"fr", the device language is not
                // copied.
                if (!o.has(k)) o.put(k, basic.get(k));
            }
        } catch (Exception e) {
            // A failure midway still returns o; if it comes before the merge loop, o gets none of
            // the basic fields.
            Logger.e("getBasicParams fail: " + e);
        }
        return o;
    }
}
