/*
 * Wraps the Firebase Remote Config singleton. fetchConfig sets a one-hour minimum fetch interval,
 * fetches and activates values, and on success calls the one registered OnChangeListener. Each
 * getter reads the currently active value at the moment it is called. Before any activation,
 * Remote Config returns its static defaults: an empty string, 0 or false. JSON-valued keys are
 * decoded with Gson into the remote-config model classes, and an empty or unparsable value gives
 * null. A listener has to be set before the fetch completes to hear about that fetch.
 */
package com.galromex.designer.app;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.galromex.designer.app.remote.active.AppActive;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.app.remote.active.AppMob;
import com.galromex.designer.app.remote.ad.AdMod;
import com.galromex.designer.app.remote.social.AppSocial;

public class AppRemote {

    /**
     * Process-wide instance from getInstance, so every AppRemote reads the same active values.
     */
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Scopes the completion listener: Tasks drops activity-bound listeners in onStop, so a fetch
     * that finishes after the activity stops calls nothing here.
     */
    private final Activity activity;
    private OnChangeListener onChangeListener;
    /**
     * Minimum fetch interval in seconds: 60 * 60 = 3600, one hour. A fetch inside that window is
     * served from the values already cached.
     */
    private static final long DURATION = 60 * 60L;

    public AppRemote(Activity activity) {
        this.activity = activity;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void fetchConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(DURATION)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // The field is read when the fetch completes, so a listener set after
                        // fetchConfig but before completion is still called. Failed fetches call
                        // nothing.
                        OnChangeListener listener = onChangeListener;
                        if (listener != null) {
                            listener.onChange();
                        }
                    }
                });
    }

    public int getTemplate() {
        // The long is cast to int, so values outside the int range wrap. A missing key gives 0.
        return (int) mFirebaseRemoteConfig.getLong("template");
    }

    public int getTemplateData() {
        return (int) mFirebaseRemoteConfig.getLong("template_data");
    }

    public String getApiRemote() {
        // An empty string when the key is absent.
        return mFirebaseRemoteConfig.getString("api_remote");
    }

    public String getAdRemote() {
        return mFirebaseRemoteConfig.getString("ad_remote_m");
    }

    public AdMod getAdMod() {
        String json = mFirebaseRemoteConfig.getString("ad_mod");
        // Null for an empty or unparsable value. AppData's matching getter falls back to a new
        // object instead.
        if (json != null && !json.isEmpty()) {
            try {
                return new Gson().fromJson(json, AdMod.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public AppDev getAppDev() {
        String json = mFirebaseRemoteConfig.getString("app_dev");
        if (json != null && !json.isEmpty()) {
            try {
                return new Gson().fromJson(json, AppDev.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public AppActive getAppActive() {
        String json = mFirebaseRemoteConfig.getString("app_active");
        if (json != null && !json.isEmpty()) {
            try {
                return new Gson().fromJson(json, AppActive.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public AppMob getAppMob() {
        String json = mFirebaseRemoteConfig.getString("app_mob");
        if (json != null && !json.isEmpty()) {
            try {
                return new Gson().fromJson(json, AppMob.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public AppSocial getAppSocial() {
        String json = mFirebaseRemoteConfig.getString("app_social");
        if (json != null && !json.isEmpty()) {
            try {
                return new Gson().fromJson(json, AppSocial.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getPrivacyLink() {
        return mFirebaseRemoteConfig.getString("privacy");
    }

    public String getMail() {
        return mFirebaseRemoteConfig.getString("mail");
    }

    /**
     * Reads any key the caller names, with an empty string when the key is absent.
     */
    public String getAppEnd(String key) {
        return mFirebaseRemoteConfig.getString(key);
    }

    public float getRewardedCoins() {
        // Remote Config holds a double, which is narrowed to float here, matching the float
        // AppData stores.
        return (float) mFirebaseRemoteConfig.getDouble("rewarded_coins");
    }

    public long getRefreshTime() {
        return mFirebaseRemoteConfig.getLong("refresh_time");
    }

    public String getFontLink() {
        return mFirebaseRemoteConfig.getString("font_link");
    }

    public boolean getControl() {
        // False when the key is absent or its value is not a boolean.
        return mFirebaseRemoteConfig.getBoolean("control");
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        // Only one listener is kept. A new one replaces the old, and null stops notifications.
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        public void onChange();
    }

}
