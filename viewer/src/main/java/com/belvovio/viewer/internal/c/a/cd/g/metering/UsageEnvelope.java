/*
 * Pairs a set-only version number with one usage record that stays null until setRecord is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class UsageEnvelope {
    private long version;
    private UsageRecord record;

    /**
     * Set version
     */
    public void setVersion(long value) {
        version = value;
    }

    /**
     * Get record
     */
    public UsageRecord getRecord() {
        return record;
    }

    /**
     * Set record
     */
    public void setRecord(UsageRecord value) {
        record = value;
    }
}
