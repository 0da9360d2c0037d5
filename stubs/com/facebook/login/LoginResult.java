// Stand-in for the Facebook SDK's LoginResult: the permissions the login granted.
package com.facebook.login;

import java.util.Set;

public class LoginResult {
    private final Set<String> granted;

    public LoginResult(Set<String> granted) {
        this.granted = granted;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return granted;
    }
}
