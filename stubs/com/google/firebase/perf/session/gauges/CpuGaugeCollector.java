// Stand-in for com.google.firebase.perf.session.gauges.CpuGaugeCollector: keeps the readings queue; no CPU reading is taken, so none is made.
package com.google.firebase.perf.session.gauges;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.CpuMetricReading;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CpuGaugeCollector {
    public final Queue<CpuMetricReading> cpuMetricReadings = new ConcurrentLinkedQueue<>();

    public CpuMetricReading syncCollectCpuMetric(Timer referenceTime) {
        return null;
    }
}
