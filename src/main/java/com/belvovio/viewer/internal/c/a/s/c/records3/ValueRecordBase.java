package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Implementation for all draw records of the value type
 */

public abstract class ValueRecordBase extends RecordBase {
    /**
     * Initializes a new instance of the ValueRecordBase class.
     *
     * @param rec Base records
     */
    protected ValueRecordBase(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
