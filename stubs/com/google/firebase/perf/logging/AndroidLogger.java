// Stand-in for com.google.firebase.perf.logging.AndroidLogger: the shared logger; nothing is logged.
package com.google.firebase.perf.logging;

public class AndroidLogger {
    private static final AndroidLogger INSTANCE = new AndroidLogger();

    private AndroidLogger() {
    }

    public static AndroidLogger getInstance() {
        return INSTANCE;
    }
}
