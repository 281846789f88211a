package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Clip draw record
 */

public class ClipRecord extends StyleRecordBase {

    /**
     * Record type
     */
    private int type;

    /**
     * The type is local to this record and is not taken from the base record. It starts at zero.
     */
    public final int getType13() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Initializes a new instance of the ClipRecord class.
     *
     * @param rec Base record
     */
    public ClipRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
