package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;

/**
 * Reserved record; its flags must stay zero.
 */

public class ReservedRecord extends ShapeRecordBase {

    /**
     * Gets flags
     *
     */

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * Sets flags
     *
     * @param value Flag value
     */

    @Override
    public void setFlags(short value) {
        // Only zero is accepted. Any other value throws before the base flags change. The copy
        // constructor assigns flags directly and does not pass through this check.
        if (value != 0)
            throw new ArgumentOutOfRangeException2("value");
        super.setFlags(value);
    }

    /**
     * Initializes a new instance of the ReservedRecord class.
     *
     * @param rec Base record
     */
    public ReservedRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
