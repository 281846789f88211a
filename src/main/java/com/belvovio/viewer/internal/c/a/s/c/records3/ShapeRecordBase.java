package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Defines the basic implementation for draw collection items
 */

public abstract class ShapeRecordBase extends RecordBase {
    /**
     * Initializes a new instance of the ShapeRecordBase class.
     *
     * @param rec Base records
     */
    protected ShapeRecordBase(RecordBase rec) {
        // Copies header, flags, count and index from rec, with no checks.
        super(rec);
    }
}
