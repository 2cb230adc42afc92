package com.google.firebase.remoteconfig;

/**
 * A stand-in for Firebase Remote Config's settings. The FirebaseRemoteConfig stand-in fetches on
 * every call, so the minimum fetch interval the caller asks for is not kept.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
