// Stand-in for com.google.firebase.perf.v1.CpuMetricReading: named as a type only.
package com.google.firebase.perf.v1;

public final class CpuMetricReading {
}
