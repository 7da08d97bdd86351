package app.perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.application.AppStateMonitor;

/**
 * Each time the monitor fires this callback, it calls FirebasePerformance.getInstance().
 */
public final class SessionCallbackRunner implements AppStateMonitor.AppColdStartCallback {
    @Override
    public void onAppColdStart() {
        FirebasePerformance.getInstance();
    }
}
