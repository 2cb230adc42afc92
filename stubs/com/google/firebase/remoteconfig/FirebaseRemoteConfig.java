package com.google.firebase.remoteconfig;

import com.galromex.designer.app.AppData;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for Firebase Remote Config. fetchAndActivate takes its values from the stand-in
 * template server (stubs/data/remote-config.json, served at /remote-config) at the address the
 * setting AppData.SERVER gives, the same setting that points the app at that server; the fetch fails when the setting is missing or the server does not answer, and the
 * values activated before stay. Absent keys give Firebase's static defaults ("", 0, false).
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Every fetch asks the server, so the settings' minimum fetch interval has no effect here.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(() -> {
            String server = System.getProperty(AppData.SERVER);
            if (server == null) {
                throw new IOException("No remote config server set");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/remote-config").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            JsonObject config;
            try (InputStream in = connection.getInputStream()) {
                config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            Map<String, String> fetched = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
                JsonElement value = entry.getValue();
                fetched.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            values = fetched;
            return true;
        });
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    public double getDouble(String key) {
        String value = values.get(key);
        return value == null ? 0 : Double.parseDouble(value.trim());
    }

    /**
     * True for 1, true, t, yes, y and on in any case; false otherwise.
     */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && value.trim().toLowerCase().matches("1|true|t|yes|y|on");
    }
}
