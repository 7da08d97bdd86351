package app.perf;

import monitor.StateMonitor;

/**
 * Each time the monitor fires this callback, it calls PerfSession.initialize().
 */
public final class SessionCallbackRunner implements StateMonitor.Callback {
    @Override
    public void onCallback() {
        PerfSession.initialize();
    }
}
