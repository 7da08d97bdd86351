// Stand-in for com.google.firebase.perf.FirebasePerformance: nothing is collected, so the collection switch changes nothing.
package com.google.firebase.perf;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    /** The dependencies go unused: nothing is collected. */
    public FirebasePerformance(FirebaseApp firebaseApp, Provider<RemoteConfigComponent> firebaseRemoteConfigProvider,
            FirebaseInstallationsApi firebaseInstallationsApi, Provider<TransportFactory> transportFactoryProvider,
            RemoteConfigManager remoteConfigManager, ConfigResolver configResolver, SessionManager sessionManager) {
    }

    /**
     * The library's getInstance looks the instance up in the default FirebaseApp and fails if none
     * exists, but this returns one fixed object.
     */
    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
    }
}
