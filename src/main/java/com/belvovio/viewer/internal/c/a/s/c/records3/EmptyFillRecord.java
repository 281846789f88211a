package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Empty fill record
 */

public class EmptyFillRecord extends FillRecordBase {

    /**
     * Initializes a new instance of the EmptyFillRecord class.
     *
     * @param rec Base record
     */
    public EmptyFillRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec, and adds nothing else.
        super(rec);
    }
}
