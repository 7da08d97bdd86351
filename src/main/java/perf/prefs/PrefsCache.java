/*
 * Writes single key-value pairs into a SharedPreferences file that is opened lazily on an
 * executor. Each put method checks prefs first. When it is null, initPrefs queues a CacheTask of
 * kind 0, which opens the file and stores it in prefs on the executor's thread. prefs is volatile,
 * so a value set there is seen by callers on other threads.
 */
package perf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.logging.AndroidLogger;

import java.util.concurrent.ExecutorService;

public class PrefsCache {

    public static final AndroidLogger logger = AndroidLogger.getInstance();
    /**
     * Null until a queued CacheTask opens the file. It is written on the executor thread and read
     * by every put method.
     */
    public volatile SharedPreferences prefs;
    public static PrefsCache instance;
    public final ExecutorService executor;

    public PrefsCache(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Returns null when no FirebaseApp exists yet, since getInstance throws IllegalStateException.
     * Callers must cope with a null context.
     */
    public final Context getAppContext() {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        return FirebaseApp.getInstance().getApplicationContext();
    }

    /**
     * Only queues the opening and returns before prefs is set. A null context queues nothing.
     */
    public synchronized void initPrefs(Context context) {
        if (prefs == null && context != null) {
            executor.execute(new CacheTask(this, context, 0));
        }
    }

    public boolean putFloat(String key, float value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            // prefs is set by the queued task, so it can still be null here. The call then returns
            // false and nothing is written.
            if (prefs == null) {
                return false;
            }
        }
        prefs.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean putLong(String key, long value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return false;
            }
        }
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    /**
     * A null value removes the key instead of storing a null string.
     */
    public boolean putString(String key, String value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return false;
            }
        }
        (value == null ? prefs.edit().remove(key) : prefs.edit().putString(key, value)).apply();
        return true;
    }

    public boolean putBoolean(String key, boolean value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if(prefs == null) {
                return false;
            }
        }

        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

}
