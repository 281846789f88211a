/*
 * Exposes a Metrics field that nothing in this class assigns, so it reads null.
 */
package com.belvovio.viewer.internal.model;

public class MetricsHolder {

    private Metrics metrics;

    public final Metrics getMetrics() {
        return this.metrics;
    }

}
