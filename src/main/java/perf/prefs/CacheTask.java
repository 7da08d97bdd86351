package perf.prefs;

import android.content.Context;

import gauges.ReadingCollector;
import readings.Reading;
import timing.Timestamp;

/**
 * Runs one of two jobs, chosen by kind. Kind 0 opens the perf shared preferences for a PrefsCache.
 * Any other kind collects one reading into a ReadingCollector. target and arg must match the casts
 * for that kind.
 */
public final class CacheTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public CacheTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PrefsCache _this = (PrefsCache) target;
                Context context = (Context) arg;
                // Rechecked on the executor thread, so a second queued task leaves prefs alone
                // once it is open.
                if (_this.prefs == null && context != null) {
                    _this.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                break;
            }

            default: {
                ReadingCollector collector = (ReadingCollector) target;
                Timestamp activity = (Timestamp) arg;
                Reading g = collector.collectReading(activity);
                if (g != null) {
                    collector.readings.add(g);
                }
                break;
            }
        }
    }
}
