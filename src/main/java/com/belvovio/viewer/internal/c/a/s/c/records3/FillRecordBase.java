package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Implementation for all draw records of the fill type
 */

public abstract class FillRecordBase extends RecordBase {
    /**
     * Initializes a new instance of the FillRecordBase class.
     *
     * @param rec Base records
     */
    protected FillRecordBase(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
