package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Fill draw record
 */

public class FillRecord extends StyleRecordBase {

    /**
     * Record type
     */

    private int type;

    /**
     * The type starts at zero and is kept apart from the header and flags copied from the base
     * record.
     */
    public final int getType10() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Initializes a new instance of the FillRecord class.
     *
     * @param rec Base record
     */
    public FillRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec. The type is not copied and stays zero
        // until setType is called.
        super(rec);
    }
}
