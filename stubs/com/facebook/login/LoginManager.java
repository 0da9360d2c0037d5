// Stand-in for the Facebook SDK's LoginManager: a login waits for its activity result (request code 64206);
// RESULT_OK signs in the local user (id "local-user"), any other result code cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the SDK, logInWithReadPermissions opens no login screen and ignores its activity; it only
 * stores the permissions, and RESULT_OK then reports all of them as granted.
 */
public class LoginManager {
    public static final String LOCAL_USER_ID = "local-user";
    private static final LoginManager INSTANCE = new LoginManager();
    private Set<String> pending;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        Set<String> permissions;
                        synchronized (LoginManager.this) {
                            permissions = pending;
                            pending = null;
                        }
                        if (permissions == null) {
                            return false;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            AccessToken.setCurrentAccessToken(new AccessToken(LOCAL_USER_ID));
                            callback.onSuccess(new LoginResult(permissions));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = new HashSet<>(permissions);
    }
}
