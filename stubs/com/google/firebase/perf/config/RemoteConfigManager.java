// Stand-in for com.google.firebase.perf.config.RemoteConfigManager: named as a type only.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
}
