package app.perf;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

/**
 * Builds a new FirebasePerformance on every get() call. Each dependency is read from its provider
 * at that moment, so nothing is cached here between calls.
 */
public final class PerfSessionFactory implements javax.inject.Provider {
    @Override
    public Object get() {
        FirebaseApp appInstance = this.configProvider.get();
        Provider<RemoteConfigComponent> traceProvider = this.traceProvider.get();
        FirebaseInstallationsApi networkComponent = this.networkProvider.get();
        Provider<TransportFactory> metricProvider = this.metricProvider.get();
        RemoteConfigManager remoteConfigManager = this.remoteConfigManager.get();
        ConfigResolver prefsProvider = this.appStateProvider.get();
        SessionManager sessionManager = this.sessionManager.get();
        // Arguments are positional and must follow the FirebasePerformance constructor order. Trace
        // and metric are passed as Provider wrappers, not resolved components.
        return new FirebasePerformance(appInstance, traceProvider, networkComponent, metricProvider, remoteConfigManager, prefsProvider, sessionManager);
    }

    /**
     * configProvider supplies the FirebaseApp and appStateProvider the ConfigResolver. Keep this
     * parameter order in step with any code that constructs the factory.
     */
    public PerfSessionFactory(javax.inject.Provider<FirebaseApp> configProvider, javax.inject.Provider<Provider<RemoteConfigComponent>> traceProvider, javax.inject.Provider<FirebaseInstallationsApi> networkProvider, javax.inject.Provider<Provider<TransportFactory>> metricProvider, javax.inject.Provider<RemoteConfigManager> remoteConfigManager, javax.inject.Provider<ConfigResolver> appStateProvider, javax.inject.Provider<SessionManager> sessionManager) {
        this.configProvider = configProvider;
        this.traceProvider = traceProvider;
        this.networkProvider = networkProvider;
        this.metricProvider = metricProvider;
        this.remoteConfigManager = remoteConfigManager;
        this.appStateProvider = appStateProvider;
        this.sessionManager = sessionManager;
    }

    public final javax.inject.Provider<FirebaseApp> configProvider;
    public final javax.inject.Provider<ConfigResolver> appStateProvider;
    public final javax.inject.Provider<Provider<TransportFactory>> metricProvider;
    public final javax.inject.Provider<RemoteConfigManager> remoteConfigManager;
    public final javax.inject.Provider<SessionManager> sessionManager;
    public final javax.inject.Provider<Provider<RemoteConfigComponent>> traceProvider;
    public final javax.inject.Provider<FirebaseInstallationsApi> networkProvider;
}
