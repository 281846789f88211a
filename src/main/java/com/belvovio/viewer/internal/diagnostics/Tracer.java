/*
 * Sends each non-empty instance and message to Trace, and records every pair, empty or not, in a
 * HashTable collector that is created on first use.
 */
package com.belvovio.viewer.internal.diagnostics;

import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.collections.HashTable;

public class Tracer {

    private HashTable collector = null;

    public final void addEntry(String instance, String message) {
        if (!(instance == null || instance.length() <= 0)) {
            Trace.writeInstance(instance);
        }
        if (!(message == null || message.length() <= 0)) {
            Trace.writeMessage(message);
        }
        recordEntry(instance, message);
    }

    public final void recordEntry(String instance, String message) {
        getCollector().set(instance, message);
    }

    /**
     * Creates the collector on demand, so recordEntry still works after setCollector was given
     * null.
     */
    public final HashTable getCollector() {
        if (collector == null) {
            collector = new HashTable();
        }
        return collector;
    }

    public final void setCollector(HashTable collector) {
        this.collector = collector;
    }
}
