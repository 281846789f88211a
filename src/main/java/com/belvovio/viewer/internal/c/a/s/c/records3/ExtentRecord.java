package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Extent value record
 */

public class ExtentRecord extends ValueRecordBase {

    /**
     * Record type
     */
    private int type;

    public final int getType18() {
        return type;
    }

    /**
     * Type and length are local to this record, are not copied from rec, and start at zero.
     */
    public final void setType(int value) {
        type = value;
    }

    /**
     * Gets length 
     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Initializes a new instance of the ExtentRecord class.
     *
     * @param rec Base record
     */
    public ExtentRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
