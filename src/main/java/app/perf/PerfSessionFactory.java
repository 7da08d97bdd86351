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
        FirebaseApp firebaseApp = this.firebaseAppProvider.get();
        Provider<RemoteConfigComponent> firebaseRemoteConfigProvider = this.firebaseRemoteConfigProvider.get();
        FirebaseInstallationsApi firebaseInstallationsApi = this.firebaseInstallationsApiProvider.get();
        Provider<TransportFactory> transportFactoryProvider = this.transportFactoryProvider.get();
        RemoteConfigManager remoteConfigManager = this.remoteConfigManagerProvider.get();
        ConfigResolver configResolver = this.configResolverProvider.get();
        SessionManager sessionManager = this.sessionManagerProvider.get();
        // Arguments are positional and must follow the FirebasePerformance constructor order. Remote
        // config and transport factory are passed as Provider wrappers, not resolved components.
        return new FirebasePerformance(firebaseApp, firebaseRemoteConfigProvider, firebaseInstallationsApi, transportFactoryProvider, remoteConfigManager, configResolver, sessionManager);
    }

    /**
     * firebaseAppProvider supplies the FirebaseApp and configResolverProvider the ConfigResolver.
     * Keep this parameter order in step with any code that constructs the factory.
     */
    public PerfSessionFactory(javax.inject.Provider<FirebaseApp> firebaseAppProvider, javax.inject.Provider<Provider<RemoteConfigComponent>> firebaseRemoteConfigProvider, javax.inject.Provider<FirebaseInstallationsApi> firebaseInstallationsApiProvider, javax.inject.Provider<Provider<TransportFactory>> transportFactoryProvider, javax.inject.Provider<RemoteConfigManager> remoteConfigManagerProvider, javax.inject.Provider<ConfigResolver> configResolverProvider, javax.inject.Provider<SessionManager> sessionManagerProvider) {
        this.firebaseAppProvider = firebaseAppProvider;
        this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
        this.firebaseInstallationsApiProvider = firebaseInstallationsApiProvider;
        this.transportFactoryProvider = transportFactoryProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.configResolverProvider = configResolverProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public final javax.inject.Provider<FirebaseApp> firebaseAppProvider;
    public final javax.inject.Provider<ConfigResolver> configResolverProvider;
    public final javax.inject.Provider<Provider<TransportFactory>> transportFactoryProvider;
    public final javax.inject.Provider<RemoteConfigManager> remoteConfigManagerProvider;
    public final javax.inject.Provider<SessionManager> sessionManagerProvider;
    public final javax.inject.Provider<Provider<RemoteConfigComponent>> firebaseRemoteConfigProvider;
    public final javax.inject.Provider<FirebaseInstallationsApi> firebaseInstallationsApiProvider;
}
