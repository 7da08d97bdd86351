package app.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import config.PrefsProvider;

import core.AppInstance;

import di.ValueProvider;

import lazy.LazyValue;

import metric.MetricComponent;

import network.NetworkComponent;

import trace.TraceComponent;

/**
 * Builds a new PerfSession on every get() call. Each dependency is read from its provider at that
 * moment, so nothing is cached here between calls.
 */
public final class PerfSessionFactory implements ValueProvider {
    @Override
    public Object get() {
        AppInstance appInstance = this.configProvider.get();
        LazyValue<TraceComponent> traceProvider = this.traceProvider.get();
        NetworkComponent networkComponent = this.networkProvider.get();
        LazyValue<MetricComponent> metricProvider = this.metricProvider.get();
        RemoteConfigManager remoteConfigManager = this.remoteConfigManager.get();
        PrefsProvider prefsProvider = this.appStateProvider.get();
        SessionManager sessionManager = this.sessionManager.get();
        // Arguments are positional and must follow the PerfSession constructor order. Trace and
        // metric are passed as LazyValue wrappers, not resolved components.
        return new PerfSession(appInstance, traceProvider, networkComponent, metricProvider, remoteConfigManager, prefsProvider, sessionManager);
    }

    /**
     * configProvider supplies the AppInstance and appStateProvider the PrefsProvider. Keep this
     * parameter order in step with any code that constructs the factory.
     */
    public PerfSessionFactory(ValueProvider<AppInstance> configProvider, ValueProvider<LazyValue<TraceComponent>> traceProvider, ValueProvider<NetworkComponent> networkProvider, ValueProvider<LazyValue<MetricComponent>> metricProvider, ValueProvider<RemoteConfigManager> remoteConfigManager, ValueProvider<PrefsProvider> appStateProvider, ValueProvider<SessionManager> sessionManager) {
        this.configProvider = configProvider;
        this.traceProvider = traceProvider;
        this.networkProvider = networkProvider;
        this.metricProvider = metricProvider;
        this.remoteConfigManager = remoteConfigManager;
        this.appStateProvider = appStateProvider;
        this.sessionManager = sessionManager;
    }

    public final ValueProvider<AppInstance> configProvider;
    public final ValueProvider<PrefsProvider> appStateProvider;
    public final ValueProvider<LazyValue<MetricComponent>> metricProvider;
    public final ValueProvider<RemoteConfigManager> remoteConfigManager;
    public final ValueProvider<SessionManager> sessionManager;
    public final ValueProvider<LazyValue<TraceComponent>> traceProvider;
    public final ValueProvider<NetworkComponent> networkProvider;
}
