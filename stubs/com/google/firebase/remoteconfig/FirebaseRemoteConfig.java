// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: no server, so the active values are the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> e : defaultsMap.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Completes successfully with false: nothing new was fetched or activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && TRUE_REGEX.matcher(value).matches();
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
