/*
 * Batch whose id and title can only be set, with a record list created eagerly so getRecords never
 * returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class UsageBatch {
    private long batchId;
    private String title;
    private UsageRecordList records = new UsageRecordList();

    /**
     * Set batch id
     */
    public void setBatchId(long value) {
        batchId = value;
    }

    /**
     * Set title
     */
    public void setTitle(String value) {
        title = value;
    }

    /**
     * Get records
     */
    public UsageRecordList getRecords() {
        return records;
    }
}
