// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: fetchAndActivate gets the values from
// common.AppState.configServerBase + "/remote_config" (JSON {"entries": {key: value}}), at once on the calling
// thread; a fetched value wins over its default. With no server set the active values are the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import common.AppState;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    /**
     * The library applies the fetch timeout and minimum fetch interval from these settings; this
     * stub ignores them and returns an already completed task.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * The library stores the defaults in the background; here they replace the old defaults at
     * once and the returned task is already complete.
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> e : defaultsMap.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Completes with true once the server's values are active, with false when no server is set, or fails. */
    public Task<Boolean> fetchAndActivate() {
        if (AppState.configServerBase == null) return Tasks.forResult(false);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppState.configServerBase + "/remote_config").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            JSONObject entries;
            try (InputStream in = connection.getInputStream()) {
                entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("entries");
            }
            synchronized (this) {
                fetched.clear();
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, entries.getString(key));
                }
            }
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        String value = fetched.getOrDefault(key, defaults.get(key));
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        return TRUE_REGEX.matcher(getString(key)).matches();
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
