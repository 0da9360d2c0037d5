/*
 * On application creation it loads a controller class by name, casts the instance to IApplication
 * and calls doInitSDK with this application. Any failure, such as the class being absent or not
 * implementing IApplication, is printed and startup continues.
 */
package com.games.gp.sdks;

import androidx.multidex.MultiDexApplication;

public class GPSDKApplication extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            //Transsion Custom Controller
            Class<?> classDemo = Class.forName("com.games.gp.sdks.ads.newad.TranssionController");
            Object objDemo = classDemo.newInstance();
            IApplication demoFun= (IApplication) objDemo;
            demoFun.doInitSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
