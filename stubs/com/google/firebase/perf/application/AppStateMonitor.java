// Stand-in for com.google.firebase.perf.application.AppStateMonitor: only its cold-start callback type; nothing is monitored.
package com.google.firebase.perf.application;

public class AppStateMonitor {
    public interface AppColdStartCallback {
        void onAppColdStart();
    }
}
