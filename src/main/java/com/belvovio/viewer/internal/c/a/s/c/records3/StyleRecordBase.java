package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Implementation for all draw records of the style type
 */

public abstract class StyleRecordBase extends RecordBase {
    /**
     * Initializes a new instance of the StyleRecordBase class.
     *
     * @param rec Base records
     */
    protected StyleRecordBase(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
