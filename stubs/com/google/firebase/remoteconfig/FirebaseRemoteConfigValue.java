// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one value of getAll().
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    /**
     * Only asString is here, while the real interface also has asLong, asBoolean and getSource.
     */
    String asString();
}
