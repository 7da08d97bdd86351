package perf.prefs;

import android.content.Context;

import com.google.firebase.perf.session.gauges.CpuGaugeCollector;
import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.CpuMetricReading;

/**
 * Runs one of two jobs, chosen by kind. Kind 0 opens the perf shared preferences for a PrefsCache.
 * Any other kind collects one reading into a CpuGaugeCollector. target and arg must match the casts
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
                PrefsCache prefsCache = (PrefsCache) target;
                Context context = (Context) arg;
                // Rechecked on the executor thread, so a second queued task leaves prefs alone
                // once it is open.
                if (prefsCache.prefs == null && context != null) {
                    prefsCache.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE);
                }
                break;
            }

            default: {
                CpuGaugeCollector collector = (CpuGaugeCollector) target;
                Timer timer = (Timer) arg;
                CpuMetricReading reading = collector.syncCollectCpuMetric(timer);
                if (reading != null) {
                    collector.cpuMetricReadings.add(reading);
                }
                break;
            }
        }
    }
}
